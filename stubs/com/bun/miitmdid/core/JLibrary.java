package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID library (outside, not to be had here): it has nothing to set up.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
