/*
 * Reads an app asset into a String.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SDKTools {
    /** The asset's text, or null when the app has no such asset. */
    public static String getAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The bytes are collected before they are decoded as UTF-8, so a multi-byte character
            // split across two 4096-byte reads stays whole; any failure, not only a missing asset,
            // returns null.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
