package com.zenrotor.huounion.sdk;

/**
 * The union SDK's server: set at init from the app's meta-data "HuoUnion_Server" (see HuoUnionSDK).
 */
public class Configs {
    public static String SERVER = "";
    public static String RSA_PUBLIC_KEY = com.zenrotor.huounion.sdk.pay.RKCommonJsForLlq.RSA_PUBLIC_KEY;
}
