/*
 * Helpers for the unified pay: detecting and opening the Alipay client by its package name,
 * building the JSON result string, and serialising objects with Gson.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyUtils {
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the Alipay client on the order's QR code token. */
    public static void startAlipayClient(Context context, String token) {
        // The qr.alipay.com address with the token is URL-encoded whole, so it travels as the
        // single qrcode parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode="
                + Uri.encode("https://qr.alipay.com/" + token)));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the client.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** {"resultMsg":..,"resultCode":..,"rawMsg":..}, leaving out what is null. */
    public static String createResultInfo(String msg, String code, String raw) {
        try {
            return new JSONObject().putOpt("resultMsg", msg).putOpt("resultCode", code).putOpt("rawMsg", raw).toString();
        } catch (JSONException e) {
            // Any JSONException yields the empty object "{}" rather than null.
            return "{}";
        }
    }

    public static String toJson(Object o, Class<?> type) {
        // Serialises against the given type rather than the runtime class of o.
        return new Gson().toJson(o, type);
    }
}
