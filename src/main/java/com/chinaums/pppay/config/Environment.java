package com.chinaums.pppay.config;

/** Which payment server the plug-in talks to; the manifest's meta-data named here holds its address. */
public enum Environment {
    PRODUCT("PPPay_Server"), TEST("PPPay_Server_Test");

    public static final Environment PRODUCTION = PRODUCT, RELEASE = PRODUCT;

    public final String serverSetting;

    Environment(String serverSetting) {
        this.serverSetting = serverSetting;
    }
}
