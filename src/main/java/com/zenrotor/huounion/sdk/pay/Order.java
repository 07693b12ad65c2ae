/*
 * Copies the game's PayInfo into the preorder form. The constructor never sets product_cnt or
 * currency, so they stay 0 and null unless their setters are called. Each field name is sent as a
 * key, so renaming a field changes the request.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/** The order sent to hu/preorder; its fields are the form keys "order-<field>". */
@NotProguard
public class Order {
    private String cp_order_id;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * The price stays a float, just as the game gave it.
     */
    private float product_price;
    private int product_cnt;
    private String currency;
    private String ext;

    public Order(PayInfo payInfo) {
        cp_order_id = payInfo.getOrderId();
        product_id = payInfo.getProductId();
        product_name = payInfo.getProductName();
        product_desc = payInfo.getProductDesc();
        product_price = payInfo.getProductPrice();
        ext = payInfo.getExt();
    }

    public int getProductCnt() {
        return product_cnt;
    }

    public void setProductCnt(int product_cnt) {
        this.product_cnt = product_cnt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
