/*
 * Base class for a third-party SDK adapter: each entry point and Activity lifecycle hook is an
 * empty method that a subclass overrides as needed. Two defaults do something. getSDKextraInfo
 * returns a new empty map on every call, and showCustomerService opens CustomerServiceDialog
 * through DialogViewManager. Overrides report results through the SdkCallback passed in; the
 * defaults here never call it.
 */
package com.third.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.usercenter.CustomerServiceDialog;

import java.util.HashMap;

import sdk.ui.manager.DialogViewManager;

/**
 * The slot for a third-party SDK: every call SDKEntry hands on, with no-op defaults.
 */
public abstract class BaseSDK {
    public HashMap<String, Object> getSDKextraInfo(Activity activity) {
        // A fresh map each time, so callers may fill it without affecting later calls.
        return new HashMap<String, Object>();
    }

    /**
     * The default reports nothing to callback or initCallback; a subclass that needs init results
     * must call them itself.
     */
    public void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback) {
    }

    public void SDKLogin(Activity activity, SdkCallback callback, Object extra) {
    }

    public void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback) {
    }

    public void SDKUploadInfo(Activity activity, SdkCallback callback, String msg) {
    }

    public void SDKUserCenter(Activity activity, SdkCallback callback, Object extra) {
    }

    public void SDKLogout() {
    }

    public void SDKExit(Activity activity, SdkCallback callback, Object extra) {
    }

    public void setSDKLogoutListener(Activity activity, SdkCallback callback, Object extra) {
    }

    public void SDKOpenShop(Activity activity, HashMap<String, Object> roleParam) {
    }

    /** The SDK's customer-service screen. */
    public void showCustomerService(Activity activity) {
        DialogViewManager.getInstance().startDialogView(activity, CustomerServiceDialog.class);
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Lifecycle and system callbacks arrive here unchanged; a subclass overrides only those its
     * SDK needs.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
