/*
 * Handles the test server's reply to the payment notification that TestPayTask sends. Success
 * ignores the response body and continues with the single-argument onChannelPaySuccess for the
 * task's order; any error reports result -1 with the server message.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.BaseServerCallback;
import com.zenrotor.huounion.sdk.domain.pojo.QueryOrderResultBean;
import com.zenrotor.huounion.sdk.domain.pojo.Result;

class TestPayCallback extends BaseServerCallback<QueryOrderResultBean> {

    private final TestPayTask task;

    TestPayCallback(TestPayTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(QueryOrderResultBean result, String msg) {
        HuoUnionPayFetcher.onChannelPaySuccess(task.orderId);
    }

    @Override
    public void onError(Result<QueryOrderResultBean> result, String msg) {
        HuoUnionPayFetcher.onChannelPayResult(-1, msg);
    }
}
