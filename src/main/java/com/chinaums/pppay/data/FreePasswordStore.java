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

    // ---- the offline pay at a POS (CardService) ----

    /** The offline pay's state (1-8). */
    public static void saveStatus(Context context, int state) {
        prefs(context).edit().putInt("status", state).apply();
    }

    public static int getStatus(Context context) {
        return prefs(context).getInt("status", 1);
    }

    /** The pay screen's state (a PaymentState value such as 16, 18, 19 or 20); 0 when none. */
    public static void savePayState(Context context, int state) {
        prefs(context).edit().putInt("payState", state).apply();
    }

    public static int getPayState(Context context) {
        return prefs(context).getInt("payState", 0);
    }

    /** What the POS sent (JSON with payAmount). */
    public static void saveSeed(Context context, String posData) {
        put(context, "posData", posData);
    }

    public static String getPayInfoJson(Context context) {
        return get(context, "posData");
    }

    public static void saveCouponData(Context context, String json) {
        put(context, "couponData", json);
    }

    /** The most a coupon covers (fen); "" when there is none. */
    public static String getMaxAmount(Context context) {
        try {
            return new JSONObject(get(context, "couponData")).optString("maxAmount", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** The password-free limit (fen). */
    public static String getLimitAmount(Context context) {
        return getPasswordLessAmt(context);
    }

    /** The pay code's card is on this device. */
    public static boolean isSeedDownloaded(Context context) {
        return getFreePasswordInfo(context).length() > 0;
    }

    /** The key for the POS's pay data: the card's seed with the POS's data (SHA-256, 24 bytes). */
    public static byte[] deriveKey(String posData) {
        try {
            String seed = "";
            android.content.Context context = com.chinaums.pppay.app.ActivityCollector.getAppContext();
            if (context != null && isSeedDownloaded(context)) seed = new JSONObject(getFreePasswordInfo(context)).optString("seed");
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest((seed + posData).getBytes("UTF-8"));
            return java.util.Arrays.copyOf(hash, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
