package com.chinaums.pppay.net.base;

/** Every reply carries errCode ("0000" = OK) and errInfo. */
public class BaseResponse {
    public String errCode;
    public String errInfo;
}
