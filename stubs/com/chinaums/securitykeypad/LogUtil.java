/* Stand-in for the closed secure-keypad SDK: its log. */
package com.chinaums.securitykeypad;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
