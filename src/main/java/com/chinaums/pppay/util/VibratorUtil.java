/*
 * Vibrates the device for ms milliseconds and does nothing when there is no vibrator service.
 */
package com.chinaums.pppay.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    public static void vibrate(Context context, long ms) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(ms);
    }
}
