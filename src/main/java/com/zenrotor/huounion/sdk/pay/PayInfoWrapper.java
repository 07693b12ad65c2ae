package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;

/** The game's product and the server's order, handed to a pay plugin together. */
public class PayInfoWrapper {
    public PayInfo payInfo;
    public OrderInfo orderInfo;

    public PayInfoWrapper(PayInfo payInfo, OrderInfo orderInfo) {
        this.payInfo = payInfo;
        this.orderInfo = orderInfo;
    }
}
