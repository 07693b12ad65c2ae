/*
 * Plain mutable holder for one payment's order id, amount, remark, channel name and product name.
 * Each field has a getter and a setter, and no value is checked.
 */
package com.zenrotor.huounion.sdk.pay;

public class PayInfo2 {

    public String getProductName() {
        return productName;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The amount is a float, so a value such as 0.1 is not stored exactly.
     */
    public float getAmount() {
        return amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * The fields start as null, or 0.0 for amount, until their setters run.
     */
    private String orderId;

    private float amount;

    private String remark;

    private String channelName;

    private String productName;

}
