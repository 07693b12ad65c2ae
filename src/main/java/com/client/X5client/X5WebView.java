/*
 * Sets up the game's web view in its constructor. JavaScript and DOM storage are turned on. Page
 * start, finish and error become empty messages to a MessageHandler. The GameClientSDK singleton
 * is exposed to the page and is handed this view so it can push results back into it. Page events
 * are dropped until setMessageHandler is called.
 */
package com.client.X5client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.client.sdk.GameClientSDK;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnetro.mark.gameactivity.MessageHandler;

/**
 * The web view the game page runs in. It reports page loading to the MessageHandler (start,
 * finished, error) and gives the page the SDK as the JavaScript object "gameSdk".
 */
public class X5WebView extends WebView {
    private MessageHandler messageHandler;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // JavaScript must be on for the gameSdk bridge and for the result calls GameClientSDK
        // evaluates in the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                send(MessageHandler.MessageType.LoadingStart);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                send(MessageHandler.MessageType.LoadingFinished);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                send(MessageHandler.MessageType.LoadingError);
            }
        });
        addJavascriptInterface(GameClientSDK.getInstance(), "gameSdk");
        // Makes this view the one the shared SDK evaluates results in; a view built later replaces
        // it.
        GameClientSDK.getInstance().setWebView(this);
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    private void send(int what) {
        // Events that come before a handler is set are lost, for example the first onPageStarted.
        if (messageHandler != null) messageHandler.sendEmptyMessage(what);
    }
}
