/*
 * Bridges the page and the Sdk superclass in both directions. Page calls arrive on the JavaScript
 * bridge thread, and each is reposted to the main looper before the matching superclass method
 * runs. Results come back through the SdkCallback methods, which init registers as this object.
 * They are turned into a JavaScript call and evaluated in the current web view. One instance is
 * shared and created lazily under the class lock. X5WebView's constructor sets the web view, and
 * results that come before that are dropped.
 */
package com.client.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.client.Sdk;
import com.client.SdkCallback;
import com.client.X5client.X5WebView;
import com.dornebex.sdk.callback.InitCallback;

import org.json.JSONObject;

/**
 * The game's SDK: com.client.Sdk as the game page reaches it. Its page-facing methods are the
 * JavaScript object "gameSdk" (run on the main thread), and each result is handed to the page's
 * global function of the same name as the SdkCallback method, as (result, msg).
 */
public class GameClientSDK extends Sdk implements SdkCallback {
    private static GameClientSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by each X5WebView that is built; toPage reads it on the main thread.
     */
    private X5WebView webView;

    public static synchronized GameClientSDK getInstance() {
        if (instance == null) instance = new GameClientSDK();
        return instance;
    }

    public void init(Activity act, InitCallback initCallback) {
        // Passes this object as the SdkCallback, so every superclass result reaches the page
        // through toPage.
        init(act, this, initCallback);
    }

    public void setWebView(X5WebView webView) {
        this.webView = webView;
    }

    private void onMain(Runnable call) {
        mainHandler.post(call);
    }

    private void toPage(String function, boolean result, String msg) {
        // JSONObject.quote escapes msg into a JavaScript string literal. For example, a true
        // result with msg ok becomes onSdkLoginCallback(true,"ok").
        final String js = function + "(" + result + "," + JSONObject.quote(msg) + ")";
        onMain(new Runnable() {
            @Override
            public void run() {
                // A result that arrives before setWebView is dropped, not queued.
                if (webView != null) webView.evaluateJavascript(js, null);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void login() {
        // Bridge calls run off the main thread, so the superclass call is posted, and the page's
        // call returns before that work starts. GameClientSDK.super selects Sdk's method, so the
        // posted call does not loop back into this override.
        onMain(() -> GameClientSDK.super.login());
    }

    @JavascriptInterface
    @Override
    public void logout() {
        onMain(() -> GameClientSDK.super.logout());
    }

    @JavascriptInterface
    @Override
    public void pay(String json) {
        // The JSON string is passed to the superclass unparsed.
        onMain(() -> GameClientSDK.super.pay(json));
    }

    @JavascriptInterface
    @Override
    public void playAD(String json) {
        onMain(() -> GameClientSDK.super.playAD(json));
    }

    @JavascriptInterface
    @Override
    public void share(String json) {
        onMain(() -> GameClientSDK.super.share(json));
    }

    @JavascriptInterface
    @Override
    public void openShop(String json) {
        onMain(() -> GameClientSDK.super.openShop(json));
    }

    @JavascriptInterface
    @Override
    public void uploadInfo(String json) {
        onMain(() -> GameClientSDK.super.uploadInfo(json));
    }

    @JavascriptInterface
    @Override
    public void showCustomerService() {
        onMain(() -> GameClientSDK.super.showCustomerService());
    }

    @JavascriptInterface
    @Override
    public void exit() {
        onMain(() -> GameClientSDK.super.exit());
    }

    @Override
    public void onSdkInitCallback(boolean result, String msg) {
        toPage("onSdkInitCallback", result, msg);
    }

    @Override
    public void onSdkLoginCallback(boolean result, String msg) {
        toPage("onSdkLoginCallback", result, msg);
    }

    @Override
    public void onSdkLogoutCallback(boolean result, String msg) {
        toPage("onSdkLogoutCallback", result, msg);
    }

    @Override
    public void onSdkPaymentCallback(boolean result, String msg) {
        toPage("onSdkPaymentCallback", result, msg);
    }

    @Override
    public void onSdkExitCallback(boolean result, String msg) {
        toPage("onSdkExitCallback", result, msg);
    }

    @Override
    public void onSdkAdCallback(boolean result, String msg) {
        toPage("onSdkAdCallback", result, msg);
    }
}
