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
    private X5WebView webView;

    public static synchronized GameClientSDK getIntance() {
        if (instance == null) instance = new GameClientSDK();
        return instance;
    }

    public void init(Activity act, InitCallback initCallback) {
        init(act, this, initCallback);
    }

    public void setWebView(X5WebView webView) {
        this.webView = webView;
    }

    private void onMain(Runnable call) {
        mainHandler.post(call);
    }

    private void toPage(String function, boolean result, String msg) {
        final String js = function + "(" + result + "," + JSONObject.quote(msg) + ")";
        onMain(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.evaluateJavascript(js, null);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void login() {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.login();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void logout() {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.logout();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void pay(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.pay(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void playAD(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.playAD(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void share(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.share(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openShop(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.openShop(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void uploadInfo(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.uploadInfo(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showCustomerService() {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.showCustomerService();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void exit() {
        onMain(new Runnable() {
            @Override
            public void run() {
                GameClientSDK.super.exit();
            }
        });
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
