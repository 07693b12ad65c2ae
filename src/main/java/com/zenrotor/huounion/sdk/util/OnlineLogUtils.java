/*
 * Schedules a service to be started again and again through AlarmManager, and cancels that
 * schedule. Both calls build the same PendingIntent, so stop must get the same class and action
 * that start got.
 */
package com.zenrotor.huounion.sdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** Starts a service again and again, every given number of seconds, until stopped. */
public class OnlineLogUtils {
    private static PendingIntent pending(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls).setAction(action);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call for the same service and action
        // resolve to one PendingIntent, which is how cancel finds the alarm that start set.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + seconds * 1000L,
                seconds * 1000L, pending(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pending(context, cls, action));
    }
}
