/*
 * Asks the test server to send a payment notification for one order and hands the reply to
 * TestPayCallback.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

/*
    测试服，发起支付通知
 */
final class TestPayTask implements Runnable {

    final String orderId;

    TestPayTask(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void run() {
        IHuoUnionSDKCallback gameCallback = HuoUnionSDK.getInstance().
                getGameCallback();
        // With no game callback registered, the request is never sent and no result is reported.
        if (gameCallback != null) {
            NetworkApi.getInstance().testPay(orderId).enqueue(new TestPayCallback(this));
        }
    }
}
