/*
 * Successful payment: the order number and the price paid.
 */
package com.zenrotor.gamesdk.model;

public class PaymentCallbackInfo {
    public String orderNo;
    public float price;

    public PaymentCallbackInfo(String orderNo, float price) {
        this.orderNo = orderNo;
        this.price = price;
    }
}
