/*
 * Relays the channel SDK's payment result for a single order to HuoUnionPayFetcher; a new listener
 * is built per order so the success report can carry that order's id.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;

class PKChannelPaymentListener implements OnPaymentListener {

    final PKChannelSDK sdk;
    final OrderInfo orderInfo;

    PKChannelPaymentListener(PKChannelSDK sdk, OrderInfo orderInfo) {
        this.sdk = sdk;
        this.orderInfo = orderInfo;
    }


    @Override
    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
        // The channel's callback info is not read; success is reported by order id only.
        HuoUnionPayFetcher.onChannelPaySuccess(orderInfo.getOrderId());
    }

    @Override
    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
        LogUtils.e("error msg", paymentErrorMsg);
        HuoUnionPayFetcher.onChannelPayResult(-1, paymentErrorMsg.msg);
    }

}
