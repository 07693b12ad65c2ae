package com.zenrotor.huounion.sdk;

/**
 * The union SDK's server. Its base URL comes from the app's meta-data "HuoUnion_Server" (through
 * SDKParams); this is the value when it has none.
 */
public class Configs {
    public static String SERVER = "http://127.0.0.1:28417/union/";
    public static String RSA_PUBLIC_KEY = "";
}
