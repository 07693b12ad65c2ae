/*
 * Keeps the current payment's parameters in one static Bundle and caches three strings from it.
 * save merges the new bundle over the old one, so keys it lacks keep their values; clear starts an
 * empty Bundle. Both then reload the cached strings, and a missing or null key reads as "".
 */
package com.chinaums.pppay.data;

import android.os.Bundle;

/** The parameters the current payment was started with. */
public class PayParams {
    private static Bundle params = new Bundle();
    private static String mobileNo = "", merchantId = "", merchantUserId = "";

    public static void clear() {
        params = new Bundle();
        load();
    }

    public static void save(Bundle bundle) {
        if (bundle != null) params.putAll(bundle);
        load();
    }

    /** Reads the saved parameters into the getters. */
    public static void load() {
        mobileNo = params.getString("mobile", "");
        merchantId = params.getString("merchantId", "");
        merchantUserId = params.getString("merchantUserId", "");
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getMerchantUserId() {
        return merchantUserId;
    }
}
