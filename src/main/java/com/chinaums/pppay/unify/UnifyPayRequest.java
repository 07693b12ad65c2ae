package com.chinaums.pppay.unify;

/** A unified pay: payChannel "01" WeChat mini program, "02" Alipay, "03" quick pay; payData is the order's JSON. */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
