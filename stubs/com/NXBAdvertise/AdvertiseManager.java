package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dornebex.bean.GameRoleBean;

/**
 * Stand-in for the attribution SDK (an outside SDK that cannot be had here): it records each report
 * in the log instead of sending it.
 */
public class AdvertiseManager {
    private static AdvertiseManager manager;

    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (manager == null) manager = new AdvertiseManager();
        return manager;
    }

    private void report(String event) {
        Log.i("AdvertiseManager", event);
    }

    public void advertiseInit(Activity activity) {
        report("init");
    }

    public void active(Activity activity) {
        report("active");
    }

    public void login(Activity activity) {
        report("login");
    }

    public void setUpdateLevel(Activity activity, GameRoleBean role) {
        report("role " + role);
    }

    public void exitGame(Activity activity, GameRoleBean role) {
        report("exit " + role);
    }

    public void callPayment(Activity activity, AdvertisePaymentInfo info) {
        report("callPayment " + info);
    }

    public void paymentFinish(Activity activity, AdvertisePaymentInfo info) {
        report("paymentFinish " + info);
    }

    public void onResume(Activity activity) {
        report("resume");
    }

    public void onPause(Activity activity) {
        report("pause");
    }
}
