/*
 * Small static helpers: read an asset key=value file, read shared preferences with empty defaults,
 * get the Android ID and check whether a package is installed.
 */
package com.dornebex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.InputStream;
import java.util.Properties;

public class Utils {
    /**
     * Reads key=value lines from an asset config file; a missing file or key gives "".
     */
    public static String getParamCnfValuebyKey(Context context, String file, String key) {
        Properties properties = new Properties();
        // Any failure opening or parsing the asset returns "" for the requested key.
        try (InputStream in = context.getAssets().open(file)) {
            properties.load(in);
        } catch (Exception e) {
            return "";
        }
        // trim drops the trailing spaces that Properties keeps, so "GAME_ID = 12 " yields "12".
        return properties.getProperty(key, "").trim();
    }

    public static boolean getSharedPreferencesBoolean(Context context, String prefs, String key) {
        // Missing keys give false here, and "" in getSharedPreferences below.
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getSharedPreferences(Context context, String prefs, String key) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // NameNotFoundException means the package is not installed, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
