/*
 * start builds the intent with FLAG_ACTIVITY_NEW_TASK, so any context can open the page. onCreate
 * makes a JavaScript WebView whose bridge has no order id and no pay listener, sets the H5 order
 * id on it, and exposes it before loading the URL. Resume, activity results and destroy are passed
 * to the bridge. After any pause, a resume with resumeClose 1 runs FinishLlqActivityTask. Back
 * does nothing when closable is false.
 */
package com.zenrotor.huounion.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrotor.huounion.sdk.pay.RKCommonJsForLlq;

/**
 * The union SDK's web pages (notices, real name, service...), with RKCommonJsForLlq as their
 * JavaScript object "huoUnion". A page opened for an H5 order reports it when the user comes back
 * (resume_close 1 closes the page then).
 */
public class RKLlqActivity extends Activity {
    private RKCommonJsForLlq bridge;
    private boolean paused;

    public static void start(Context context, String title, String url, int orientation, int type, boolean closable) {
        // Short form: from 0, no H5 order id and resumeClose 0, so the page stays open on resume.
        start(context, title, url, orientation, type, 0, closable, null, 0);
    }

    public static void start(Context context, String title, String url, int orientation, int type, int from,
                             boolean closable, String h5OrderId, int resumeClose) {
        context.startActivity(new Intent(context, RKLlqActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", title).putExtra("url", url).putExtra("orientation", orientation)
                .putExtra("type", type).putExtra("from", from).putExtra("closable", closable)
                .putExtra("h5OrderId", h5OrderId).putExtra("resumeClose", resumeClose));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("title") != null) setTitle(getIntent().getStringExtra("title"));
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // No order id and no listener, so pay results from this page reach no listener.
        bridge = new RKCommonJsForLlq(this, null, null);
        bridge.setH5orderId(getIntent().getStringExtra("h5OrderId"));
        // Added before loadUrl, so the page's scripts find "huoUnion" from the first load.
        web.addJavascriptInterface(bridge, "huoUnion");
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once set, it is never cleared.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume();
        // The first resume after onCreate sees paused false, so the page is not closed just as it
        // opens.
        if (paused && getIntent().getIntExtra("resumeClose", 0) == 1) new FinishLlqActivityTask(this).run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to true, so back works unless a caller explicitly passes false.
        if (getIntent().getBooleanExtra("closable", true)) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bridge.onDestroy();
    }
}
