/*
 * Parses the page's JSON and registers itself as the bridge's iHuoPay, so the page activity's
 * lifecycle reaches it, then sends the request with itself as listener. Its lifecycle hooks do
 * nothing.
 */
package com.zenrotor.huounion.sdk.pay;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.zenrotor.huounion.sdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cashier page's native pay (huoPay): the page's payChannel and payData go to the payment plug-in
 * (UnifyPayPlugin), and its answer is the page's pay result, through the bridge's PayListener.
 */
class HuoPayTask implements Runnable, IHuoPay, UnifyPayListener {
    final RKCommonJsForLlq llq;
    final String data;
    private String orderId = "";

    HuoPayTask(RKCommonJsForLlq llq, String data) {
        this.llq = llq;
        this.data = data;
    }

    @Override
    public void run() {
        UnifyPayRequest request = new UnifyPayRequest();
        try {
            JSONObject json = new JSONObject(data);
            // optString gives "" for a missing key, so a missing order_id is reported as "".
            orderId = json.optString("order_id");
            request.payChannel = json.optString("payChannel");
            request.payData = json.optString("payData");
        } catch (JSONException e) {
            LogUtils.e("huoPay: " + e);
            // A parse failure is reported as code "1001" before the task is registered, and
            // nothing is sent.
            onResult("1001", UnifyPayPlugin.getUnifyErrMessage("1001"));
            return;
        }
        // Registered just before sending, so the bridge holds the task while the pay runs.
        llq.iHuoPay = this;
        UnifyPayPlugin.getInstance(llq.context).setListener(this).sendPayRequest(request);
    }

    @Override
    public void onResult(String resultCode, String resultInfo) {
        // The registration is cleared first, so a finished pay no longer receives lifecycle calls.
        llq.iHuoPay = null;
        // Without a listener the result is dropped.
        if (llq.iPayListener == null) return;
        // Only "0000" or "success" count as paid; any other code becomes payFail with isQuery
        // false, so the order is not checked with the server.
        if ("0000".equals(resultCode) || "success".equals(resultCode)) {
            llq.iPayListener.paySuccess(orderId, llq.chargeMoney);
        } else {
            llq.iPayListener.payFail(orderId, llq.chargeMoney, false, resultInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }
}
