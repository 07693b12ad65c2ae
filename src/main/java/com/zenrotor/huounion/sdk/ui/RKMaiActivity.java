/*
 * The page uses a WebView with its own client, and the bridge carries the order id with this
 * activity as pay listener. Both results close the page first: success, and failures marked
 * isQuery, ask HuoUnionPayFetcher to check the order with the server, while other failures go to
 * the game as -1. Back counts as a failure of unknown outcome, so the order is checked rather than
 * failed.
 */
package com.zenrotor.huounion.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenrotor.huounion.sdk.pay.RKCommonJsForLlq;
import com.zenrotor.huounion.sdk.domain.WebLoadAssert;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The union cashier page for an order, with RKCommonJsForLlq as its JavaScript object "huoUnion".
 * A pay the page reports as done, or whose result it does not know, is checked with the server;
 * a failure goes to the game.
 */
public class RKMaiActivity extends Activity implements PayListener {
    /** The files the page loads from the app's assets (assets/huounion/...). */
    public final List<WebLoadAssert> webLoadAssertList = new ArrayList<WebLoadAssert>();
    private RKCommonJsForLlq bridge;
    private String orderId;

    /**
     * Unlike RKLlqActivity.start, this adds no FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String orderId, String payUrl, float price, String productName) {
        context.startActivity(new Intent(context, RKMaiActivity.class).putExtra("orderId", orderId)
                .putExtra("payUrl", payUrl).putExtra("price", price).putExtra("productName", productName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new MaiWebViewClient(this));
        bridge = new RKCommonJsForLlq(this, orderId, this);
        // A missing price gives 0.
        bridge.setChargeMoney(getIntent().getFloatExtra("price", 0));
        // A static setter, so the value is shared by every bridge rather than kept per page.
        RKCommonJsForLlq.setProduct_name(getIntent().getStringExtra("productName"));
        web.addJavascriptInterface(bridge, "huoUnion");
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("payUrl"));
    }

    @Override
    public void paySuccess(String channelTradeNo, float chargeMoney) {
        // The page closes before the check starts, so the check runs without it.
        finish();
        HuoUnionPayFetcher.onChannelPaySuccess(orderId);
    }

    @Override
    public void payFail(String channelTradeNo, float chargeMoney, boolean isQuery, String msg) {
        finish();
        // isQuery true sends the order to the server check as if paid, and the server's state
        // decides the result.
        if (isQuery) HuoUnionPayFetcher.onChannelPaySuccess(orderId);
        else HuoUnionPayFetcher.onChannelPayResult(-1, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never reports a plain failure: isQuery true means the server decides whether the
        // order was paid.
        payFail(orderId, 0, true, "取消支付");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bridge.onDestroy();
    }
}
