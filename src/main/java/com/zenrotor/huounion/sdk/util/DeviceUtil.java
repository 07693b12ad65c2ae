/*
 * Checks by package name whether an app is installed on the device.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {
    /** 1 when the package is installed, else 0. */
    public static int isInstallApplication(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters: a missing package throws
            // NameNotFoundException, which becomes 0.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
