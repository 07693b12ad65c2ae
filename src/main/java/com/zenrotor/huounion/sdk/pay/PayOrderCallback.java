/*
 * Handles the server's reply to the order-creation request that PayOrderTask starts. On success,
 * the returned check flag picks which inner plugin HuoUnionPay uses, and channel payment then
 * starts with the original order and the server's OrderInfo. On failure, the message is shown and
 * the game receives -1.
 */
package com.zenrotor.huounion.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.BaseServerCallback;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.util.LogUtils;

class PayOrderCallback extends BaseServerCallback<OrderInfo> {

    private final PayOrderTask task;

    PayOrderCallback(PayOrderTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(OrderInfo result, String msg) {
        LogUtils.i("channelPay");
        if (result.getCheck() == 1) {
            // Check 1 selects useInnerPlugin, and any other value, such as 0 or 2, selects
            // useInnerPlugin2; the selection always happens before channelPay runs.
            task.pay.useInnerPlugin();
        } else {
            task.pay.useInnerPlugin2();
        }
        task.pay.channelPay(task.order, result);
    }

    @Override
    public void onError(Result<OrderInfo> result, String msg) {
        LogUtils.e("pay error", msg);
        Activity activity = HuoUnionSDK.getInstance().getContext();
        // A null or empty message skips the toast but still reaches the game callback with code
        // -1.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        IHuoUnionSDKCallback gameCallback = HuoUnionSDK.getInstance().
                getGameCallback();
        if (gameCallback != null) {
            gameCallback.
                    onPayFail(-1, msg);
        }
    }
}
