package sdkcore.common.system;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    /** Hides the "app built for an older Android" warning of Android P by reflection, where it exists. */
    public static void closeAndroidPDialog() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Object current = thread.getDeclaredMethod("currentActivityThread").invoke(null);
            java.lang.reflect.Field shown = thread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current, true);
        } catch (Throwable e) {
            // Not on this platform version.
        }
    }

    /** Requests those of the permissions that are not granted yet. */
    public static void requestPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), 100);
    }
}
