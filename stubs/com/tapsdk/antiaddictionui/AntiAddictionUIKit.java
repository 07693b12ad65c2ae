package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;

/**
 * Stand-in for TapTap anti-addiction (an outside SDK that cannot be had here): init answers with
 * code 500, the SDK's "initialised".
 */
public class AntiAddictionUIKit {
    public static void init(Activity activity, String clientId, AntiAddictionFunctionConfig config, AntiAddictionUICallback callback) {
        callback.onCallback(500, null);
    }
}
