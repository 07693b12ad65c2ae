/*
 * Shows the given login URL in a full-screen WebView with JavaScript and DOM storage on, and gives
 * the page a RKCommonJsForLlq bridge. The activity passes its result, resume and destroy events on
 * to that bridge, so bridge must be set in onCreate before any of them can fire.
 */
package com.zenrotor.huounion.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrotor.huounion.sdk.pay.RKCommonJsForLlq;

/** The union login page, with RKCommonJsForLlq as its JavaScript object "huoUnion". */
public class RKLoginActivity extends Activity {
    private RKCommonJsForLlq bridge;

    /**
     * Opens the page from the caller's activity; switchLogin goes along as an intent extra that
     * onCreate hands to the bridge, read as 0 when it is missing.
     */
    public static void start(Activity activity, String loginUrl, int switchLogin) {
        activity.startActivity(new Intent(activity, RKLoginActivity.class).putExtra("url", loginUrl).putExtra("switchLogin", switchLogin));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new WebViewClient());
        bridge = new RKCommonJsForLlq(this, getIntent().getIntExtra("switchLogin", 0));
        web.addJavascriptInterface(bridge, "huoUnion");
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bridge.onDestroy();
    }
}
