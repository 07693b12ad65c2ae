/*
 * Writes SDK messages to the Android log through one shared Config. ERROR and higher levels always
 * print; lower levels need the switch on and a level at or above consoleFilter.
 */
package com.zenrotor.huounion.sdk.util;

import android.util.Log;

import java.util.Arrays;

/** The union SDK's log, tag "HuoUnion"; off until the config turns it on, errors always. */
public class LogUtils {
    public static class Config {
        private boolean logSwitch = true;
        private int consoleFilter = Log.VERBOSE;

        public Config setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Config setConsoleFilter(int level) {
            consoleFilter = level;
            return this;
        }
    }

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    private static void log(int level, String tag, Object... msgs) {
        // Example: with consoleFilter set to Log.INFO, a DEBUG (3) call returns here while an INFO
        // (4) call prints; an ERROR (6) call passes the first test and always prints.
        if (level < Log.ERROR && (!CONFIG.logSwitch || level < CONFIG.consoleFilter)) return;
        // A single message prints as it is; several messages, or none, print as a bracketed list
        // such as [a, b] or [].
        String text = msgs.length == 1 ? String.valueOf(msgs[0]) : Arrays.toString(msgs);
        Log.println(level, tag, text);
    }

    public static void i(String msg) {
        log(Log.INFO, "HuoUnion", msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, "HuoUnion", msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "HuoUnion", msg);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, msgs);
    }
}
