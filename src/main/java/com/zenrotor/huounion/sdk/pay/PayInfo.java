/*
 * Immutable description of the game's order. Every field is set once in the constructor and only
 * read afterwards.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/** What the game sells: its order id, the product and the price. */
@NotProguard
public class PayInfo {
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A float, so some prices in cents cannot be held exactly.
     */
    private float productPrice;
    /**
     * Copied unchanged into Order for the preorder request.
     */
    private String ext;

    /** The game's price of the order, as the server echoes it. */
    @NotProguard
    public static class GamePrice {
        /**
         * Kept as strings, just as the server echoes them, with no parsing here.
         */
        public String price;
        public String currency;
    }

    public PayInfo(String orderId, String productId, String productName, String productDesc, float productPrice, String ext) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productPrice = productPrice;
        this.ext = ext;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public String getExt() {
        return ext;
    }
}
