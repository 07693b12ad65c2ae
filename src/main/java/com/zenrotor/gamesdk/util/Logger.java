/*
 * Wraps android.util.Log for the error, debug and info levels and prints only while the static
 * DEBUG flag is set. init sets that flag once, depending on whether one particular package is
 * installed with a launchable activity.
 */
package com.zenrotor.gamesdk.util;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class Logger {

    /**
     * This starts as true, so anything logged before init is called is printed.
     */
    private static boolean DEBUG = true;
    private final static String TAG = "huosdkv8";

    /**
     * 初始化日志设置
     */
    public static void init(Application app) {

        Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.zenrotor.openlogapp");

        if (intent != null) {
            Log.e("zenrotorV8", "Logger is open!");
            DEBUG = true;
        } else {
            DEBUG = false;
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

}
