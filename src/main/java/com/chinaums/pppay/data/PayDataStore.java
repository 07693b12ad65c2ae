package com.chinaums.pppay.data;

import android.content.Context;

/** The pay data prepared for the POS, and how it was prepared (1 card, 3 the NFC pay screen). */
public class PayDataStore {
    private static final String PREFS = "pppay_paydata";

    public static String getPayData(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("payData", "");
    }

    public static void savePayData(Context context, String payData) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("payData", payData).apply();
    }

    public static void savePayType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("payType", type).apply();
    }
}
