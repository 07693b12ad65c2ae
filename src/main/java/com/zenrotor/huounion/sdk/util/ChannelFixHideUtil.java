/*
 * Holds four encoded strings. The static initializer replaces each one with the output of
 * AuthCodeUtil.authcodeDecode under AUTH_KEY. setWvDebug passes the decoded wvName to
 * ReflectUtils.reflect and calls the method named by wvDebugMethod with the flag. getUserUa always
 * returns an empty string, and preHandle does nothing.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;

/**
 * Description：隐藏合并渠道使用的反射方法
 */

public class ChannelFixHideUtil {
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";

    public static String wvName = "c4pobGVTLTRjUm0mX0t3eUBFQVVGXh1lIgIMdCU5LSEmeC10Hi00dUxwLmp6DTVgFzRm";
    public static String wvDebugMethod = "b13wGDc1W0xJKAptO1doTmBlJDpRA1RsVgYFT3VgH0dzOFwCEENucBwbWjhADW1HDyAMb1FZOSZ7TlY=";
    public static String wvsettingMethod = "5vw8dTxvGyoSJHBABx45C08cdRkqIn8hUnErCnFlcCpqVmlRMQRDNg==";
    public static String getUAMethod = "ty2wfRB0AmArDxl2elRGFUA2bTcTfzESKmkzaBVxSiRoM2k/T0dyKCl4BgoIJ2Q=";

    static {
        // Runs once at class load, before any static method of this class can run, so the fields
        // hold decoded values whenever setWvDebug reads them.
        wvName = AuthCodeUtil.authcodeDecode(wvName, AUTH_KEY);
        wvDebugMethod = AuthCodeUtil.authcodeDecode(wvDebugMethod, AUTH_KEY);
        wvsettingMethod = AuthCodeUtil.authcodeDecode(wvsettingMethod, AUTH_KEY);
        getUAMethod = AuthCodeUtil.authcodeDecode(getUAMethod, AUTH_KEY);
    }

    public static void setWvDebug(boolean isDebug) {
        ReflectUtils.reflect(wvName).method(wvDebugMethod, isDebug);
    }

    public static String getUserUa(Context context) {
        return "";
    }

    public static void preHandle() {
    }
}
