package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.util.LogUtils;

/** The cashier page's native pay (huoPay) with the page's pay data. */
class HuoPayTask implements Runnable {
    final RKCommonJsForLlq llq;
    final String data;

    HuoPayTask(RKCommonJsForLlq llq, String data) {
        this.llq = llq;
        this.data = data;
    }

    @Override
    public void run() {
        LogUtils.e("huoPay: no native pay in this build " + data);
    }
}
