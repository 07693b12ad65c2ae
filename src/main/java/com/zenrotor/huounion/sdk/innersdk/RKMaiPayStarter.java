/*
 * Runnable that opens RKMaiActivity for a payment, passing the order id and pay URL from the order
 * and the price and product name from the pay info.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.ui.RKMaiActivity;

class RKMaiPayStarter implements Runnable {

    final RKInnerMaiImpl impl;
    final PayInfoWrapper wrapper;

    RKMaiPayStarter(RKInnerMaiImpl impl, PayInfoWrapper wrapper) {
        this.impl = impl;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Values are read from the wrapper when this runs, not when it is constructed.
        RKMaiActivity.start(
                HuoUnionSDK.getInstance().getContext(),
                wrapper.orderInfo.getOrderId(),
                wrapper.orderInfo.getPayUrl(),
                wrapper.payInfo.getProductPrice(),
                wrapper.payInfo.getProductName());

    }
}
