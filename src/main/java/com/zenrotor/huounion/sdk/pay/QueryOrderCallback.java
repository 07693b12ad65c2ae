/*
 * Handles a server query for a channel payment's status and retries a bounded number of times.
 * Status "2" reports success to the given callback. Any other status, or a request error, hands
 * the order back to HuoUnionPayFetcher.onChannelPaySuccess with the count raised by one, until the
 * count reaches 2.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.BaseServerCallback;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.util.LogUtils;

final class QueryOrderCallback extends BaseServerCallback<QueryOrder> {

    private final String orderId;

    private final IHuoUnionSDKCallback callback;

    private final long retryCount;

    QueryOrderCallback(String orderId, IHuoUnionSDKCallback callback, long retryCount) {
        this.orderId = orderId;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public void onSuccess(QueryOrder result, String msg) {

        LogUtils.i("pay queryOrder orderId=" + orderId + " result=" + result);

        // Putting the literal first means a null status counts as unpaid instead of throwing.
        if ("2".equals(result.getStatus())) {
            callback.onPaySuccess();
        } else {
            // For example, a callback with retryCount 0 passes 1 and one with 1 passes 2. A
            // callback with 2 or more reports onPayFail with code 2 and the server message.
            if (retryCount < 2) {
                HuoUnionPayFetcher.onChannelPaySuccess(orderId, retryCount + 1);
            } else {
                callback.onPayFail(2, msg);
            }
        }
    }

    @Override
    public void onError(Result<QueryOrder> result, String msg) {
        LogUtils.i("pay queryOrder error orderId=" + orderId + " msg=" + msg);
        // Errors use the same limit, so an error and an unpaid status count toward it in the same
        // way.
        if (retryCount < 2) {
            HuoUnionPayFetcher.onChannelPaySuccess(orderId, retryCount + 1);
        } else {
            callback.onPayFail(2, msg);
        }
    }
}
