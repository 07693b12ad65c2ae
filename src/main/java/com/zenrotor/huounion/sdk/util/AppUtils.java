/*
 * Reads the display label of the context's own package from the package manager and returns it as
 * a string, or an empty string if the lookup throws.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 跟软件应用相关
 */
public class AppUtils {
    /**
     * 获取应用名称
     * @return  当前应用名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            CharSequence labelRes = packageInfo.applicationInfo.loadLabel(packageManager);
            // Concatenating with an empty string turns the CharSequence label into a String.
            return labelRes + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
