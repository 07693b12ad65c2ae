/*
 * Logs at info level under the tag "SHLog"; a null message logs "null".
 */
package com.dornebex.util;

import android.util.Log;

public class SHLog {
    public static void i(String msg) {
        Log.i("SHLog", String.valueOf(msg));
    }
}
