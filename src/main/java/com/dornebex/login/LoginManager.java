package com.dornebex.login;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.client.sdk.Constants;
import com.dornebex.floatingView.window.FloatWindowManager;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

import sdk.ui.manager.DialogViewManager;

/**
 * The login state of the aggregated mode.
 */
public class LoginManager {
    private final Activity activity;

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    public void logOut() {
        SHLog.i("logout " + SDKSettings.uid);
        SDKSettings.uid = "";
        SDKSettings.token = "";
        Constants.isLoginedGame = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /** The floating H5 page asked for one of the SDK's views (result 102, "anyView"). */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 102 && data != null && data.getStringExtra("anyView") != null) {
            DialogViewManager.getInstance().startDialogViewWithViewName(activity, data.getStringExtra("anyView"));
        }
    }

    /** A logged-in account gets the floating ball. */
    public void onLogin() {
        FloatWindowManager.showFloatBall(activity);
    }
}
