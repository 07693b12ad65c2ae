package com.chinaums.pppay.net.base;

/** What every request carries: msgType tells the server which service is asked. */
public class BaseRequest {
    public String msgType;
    public String riskAndroidId;
}
