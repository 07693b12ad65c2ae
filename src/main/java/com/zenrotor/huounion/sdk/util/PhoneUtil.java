/*
 * Reports whether an active network connection exists, using the app context's
 * ConnectivityManager; no manager or no active network counts as offline.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrotor.huounion.sdk.app.AppContextHelper;

public class PhoneUtil {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
