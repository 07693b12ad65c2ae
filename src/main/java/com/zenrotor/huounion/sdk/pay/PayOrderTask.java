/*
 * Fills payment defaults into the order, records a pay event, and then asks the server for an
 * order id; PayOrderCallback handles the reply.
 */
package com.zenrotor.huounion.sdk.pay;

import android.text.TextUtils;

import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.event.EventMannager;
import com.google.gson.Gson;

class PayOrderTask implements Runnable {

    final HuoUnionPay pay;

    final Order order;

    PayOrderTask(HuoUnionPay pay, Order order) {
        this.pay = pay;
        this.order = order;
    }

    @Override
    public void run() {

        // The caller's Order is changed in place: a count of 0 becomes 1, and a null or empty
        // currency becomes CNY.
        if (order.getProductCnt() == 0) {
            order.setProductCnt(1);
        }

        if (order.getCurrency() == null || TextUtils.isEmpty(order.getCurrency())) {
            order.setCurrency("CNY");
        }

        // The order is serialized after the defaults are set, so the event carries the same count
        // and currency that go to the server.
        EventMannager.getInstance().startEvent(EventMannager.EVENT_PAY, new Gson().toJson(order));
        NetworkApi.getInstance().getOrderId(order)
                .enqueue(new PayOrderCallback(this));
    }
}
