package com.taptap.sdk;

import android.content.Context;

/**
 * Stand-in for TapTap login (an outside SDK that cannot be had here): it keeps the callback, and
 * since there is no TapTap app, a login attempt ends in an error.
 */
public class TapLoginHelper {
    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static TapLoginResultCallback callback;

    public static void init(Context context, String clientId) {
    }

    public static void registerLoginCallback(TapLoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    /** A TapTap login: without the TapTap app it fails. */
    public static void login() {
        if (callback != null) callback.onLoginError(new AccountGlobalError("TapTap is not installed"));
    }
}
