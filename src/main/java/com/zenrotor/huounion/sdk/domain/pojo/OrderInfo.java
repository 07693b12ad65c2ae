/*
 * Holds the result of placing an order: an order id, a check flag, a payment URL, pass-through ext
 * text and the real price as a PayInfo.GamePrice. order_id and pay_url each have a camelCase and
 * an underscore pair of accessors. Both pairs read and write the same field, so a value set
 * through one name is seen through the other.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

import com.zenrotor.huounion.sdk.pay.PayInfo;

public class OrderInfo {
    private String order_id;
    /**
     * Being an int, it reads 0 until setCheck is called, which matches the not-placed state.
     */
    private int check;//0 未下单，1 下单成功
    private String pay_url;
    private String ext;//透传 原样返回
    /**
     * Null until setGame_price is called; toString then prints "game_price=null".
     */
    private PayInfo.GamePrice game_price;//真实金额

    public int getCheck() {
        return check;
    }

    public String getExt() {
        return ext;
    }

    public PayInfo.GamePrice getGame_price() {
        return game_price;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPayUrl() {
        return pay_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGame_price(PayInfo.GamePrice game_price) {
        this.game_price = game_price;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPayUrl(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "order_id='" + order_id + '\'' +
                ", check=" + check +
                ", pay_url='" + pay_url + '\'' +
                ", ext='" + ext + '\'' +
                ", game_price=" + game_price +
                '}';
    }
}
