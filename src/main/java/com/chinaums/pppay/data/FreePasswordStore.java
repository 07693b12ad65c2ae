package com.chinaums.pppay.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** What the plug-in keeps on the device: the user, the cards, the default card and the pay limits. */
public class FreePasswordStore {
    private static final String PREFS = "pppay_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getUserInfo(Context context) {
        return get(context, "userInfo");
    }

    public static void saveUserInfo(Context context, String json) {
        put(context, "userInfo", json);
    }

    /** {"bindCardList":[...]} */
    public static String getBindCardList(Context context) {
        return get(context, "bindCardList");
    }

    public static void saveBindCardList(Context context, String json) {
        put(context, "bindCardList", json);
    }

    public static boolean hasBoundCard(Context context) {
        try {
            return new JSONObject(getBindCardList(context)).getJSONArray("bindCardList").length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The default card: accountNo, usrsysid, cardNum, seed, expDate ... */
    public static String getFreePasswordInfo(Context context) {
        return get(context, "defaultCardInfo");
    }

    public static void saveDefaultCardInfo(Context context, String json) {
        put(context, "defaultCardInfo", json);
    }

    public static void saveCardInfoForMedium7(Context context, String json) {
        put(context, "cardInfoMedium7", json);
    }

    public static void saveWithoutPinAmt(Context context, String amount) {
        put(context, "withoutPinAmt", amount);
    }

    public static void savePasswordLessAmt(Context context, String amount) {
        put(context, "passwordLessAmt", amount);
    }

    public static String getPasswordLessAmt(Context context) {
        return get(context, "passwordLessAmt");
    }

    public static String getCouponHexNo(Context context) {
        return get(context, "couponHexNo");
    }

    public static void saveCouponHexNo(Context context, String hex) {
        put(context, "couponHexNo", hex);
    }
}
