/*
 * Startup flow: it counts app starts, sends appInit, copies the reply's settings into shared
 * statics, and hands the reply to HuoUnionSDK.setSdkInit, which starts the user plugin. The
 * plugin's outcome later comes back through onResult, which records the init state and tells the
 * game. A failed request skips the user plugin and reports -1 straight to the game.
 */
package com.zenrotor.huounion.sdk.app;

import android.app.Activity;
import android.content.Context;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.BaseServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.domain.pojo.UnionSdkInit;
import com.zenrotor.huounion.sdk.util.LogUtils;

/**
 * The union SDK's startup: the hu/startup request, the settings of its reply, and the init result
 * of the user plugin, handed to the game.
 */
public class HuoUnionAppFetcher {
    public static String notice_url = "";
    public static int privacy_policy_status;
    /**
     * Starts as true and is never changed in this class.
     */
    public static boolean isOnlineLogNeeded = true;
    public static int heart_time;
    /**
     * True only after onResult(1); any other code resets it to false.
     */
    private static boolean initialized;

    public static boolean isSDKInitialized() {
        return initialized;
    }

    /** Sends hu/startup with the count of app starts. */
    public static void startup(Activity activity) {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("com.zenrotor.huounion.sdk.pref", Context.MODE_PRIVATE);
        // The count starts at 0, so the first start sends 1 and the second sends 2.
        int openCount = prefs.getInt("pref_open_cnt", 0) + 1;
        // Saved before the request goes out, so a start is counted even when the request fails.
        prefs.edit().putInt("pref_open_cnt", openCount).apply();
        NetworkApi.getInstance().appInit(openCount).enqueue(new BaseServerCallback<UnionSdkInit>() {
            @Override
            public void onSuccess(UnionSdkInit data, String msg) {
                notice_url = data.getNotice_url();
                privacy_policy_status = data.getPrivacy_policy_status();
                heart_time = data.getHeart_time();
                // A reply without a token keeps the token already stored.
                if (data.getToken() != null) HuoUnionSDK.getInstance().setToken(data.getToken());
                // Called last, so the statics above are set before the user plugin starts.
                HuoUnionSDK.getInstance().setSdkInit(data);
            }

            @Override
            public void onError(Result<UnionSdkInit> result, String msg) {
                super.onError(result, msg);
                // On error the init fails as -1 without any user plugin having been started.
                onResult(-1, msg);
            }
        });
    }

    /** The user plugin's init result (1 success, -1 failure). */
    public static void onResult(int code, String msg) {
        LogUtils.i("union init " + code + " " + msg);
        initialized = code == 1;
        HuoUnionSDK.getInstance().getGameCallback().onInitResult(code, msg);
    }
}
