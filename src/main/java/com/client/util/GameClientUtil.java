package com.client.util;

import android.content.Context;

import com.dornebex.util.Utils;

public class GameClientUtil {
    /**
     * The game page's URL from assets/param.cnf (GAME_URL); it already holds a query, so callers
     * append "&..." parameters.
     */
    public static String GetGameClientPath(Context context) {
        return Utils.getParamCnfValuebyKey(context, "param.cnf", "GAME_URL");
    }
}
