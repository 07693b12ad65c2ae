package com.dornebex.login;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.client.sdk.Constants;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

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

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
