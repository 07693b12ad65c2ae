/*
 * Mutable order holder filled through setters. It has no getters, so its values are read from the
 * fields directly by whatever converts it to JSON, and @NotProguard keeps its names for that.
 */
package com.zenrotor.gamesdk.model;

/** The order sent to the core as JSON. */
@NotProguard
public class CustomPayParam {
    /**
     * Price as a float, the same type that PaymentCallbackInfo and PaymentErrorMsg use for price.
     */
    private float product_price;
    private String cp_order_id;
    private String product_id;
    private String product_name;
    private String currency;
    private String ext;
    private String product_desc;
    private RoleInfo role;

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }
}
