/*
 * Holds the SDK's settings as public static fields shared by the whole process. initSetting reads
 * the server URL, game, channel and version from the asset rhParam.cnf, together with the device
 * id. fromInitReply later overwrites the switches and texts from the init reply's JSON. Fields
 * that neither method sets, such as isDebug, uid and token, keep whatever other code assigns.
 */
package com.dornebex.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's settings: the fixed ones from assets/rhParam.cnf, the rest from the init reply.
 */
public class SDKSettings {
    public static boolean isDebug;
    public static boolean isThirdLogin;
    public static boolean isThirdPayment;
    public static boolean isForceUpdate;
    public static boolean isPhoneRegister;
    public static boolean isShowLogo;
    public static boolean isShowKF;
    public static boolean isShowEmail;
    /** Base URL of the SDK server, ending in '/'. */
    public static String sdkUrl = "";
    public static String md5 = "";
    public static String url = "";
    public static String lb_title = "";
    public static String lb_content = "";
    public static String uid = "";
    public static String token = "";
    public static String imei = "";
    public static String gameId = "";
    public static String channelId = "";
    public static String version = "";
    public static String kf_qq = "";
    public static String kf_qqun = "";
    public static String kf_weixin = "";
    public static String kf_time = "";
    public static String firstColor = "#FF8C00";

    public static void initSetting(Context context) {
        // A missing asset or key leaves the field as "" rather than failing.
        sdkUrl = Utils.getParamCnfValuebyKey(context, "rhParam.cnf", "SDK_URL");
        gameId = Utils.getParamCnfValuebyKey(context, "rhParam.cnf", "GAME_ID");
        channelId = Utils.getParamCnfValuebyKey(context, "rhParam.cnf", "CHANNEL_ID");
        version = Utils.getParamCnfValuebyKey(context, "rhParam.cnf", "VERSION");
        // Utils.getImei returns the Android ID, or "" when the system has none.
        imei = Utils.getImei(context);
    }

    /** Takes the values of the init reply. */
    public static void fromInitReply(JSONObject data) {
        // optBoolean gives false and optString gives "" for absent keys, so a reply lacking a key
        // resets that setting instead of keeping its old value.
        isThirdLogin = data.optBoolean("isThirdLogin");
        isThirdPayment = data.optBoolean("isThirdPayment");
        isForceUpdate = data.optBoolean("isForceUpdate");
        isPhoneRegister = data.optBoolean("isPhoneRegister");
        isShowLogo = data.optBoolean("isShowLogo");
        isShowKF = data.optBoolean("isShowKF");
        isShowEmail = data.optBoolean("isShowEmail");
        md5 = data.optString("md5");
        url = data.optString("url");
        lb_title = data.optString("lb_title");
        lb_content = data.optString("lb_content");
        kf_qq = data.optString("kf_qq");
        kf_qqun = data.optString("kf_qqun");
        kf_weixin = data.optString("kf_weixin");
        kf_time = data.optString("kf_time");
        // Only this key falls back to the current value, so an absent "fristColor" keeps "#FF8C00"
        // or the last colour set.
        firstColor = data.optString("fristColor", firstColor);
    }
}
