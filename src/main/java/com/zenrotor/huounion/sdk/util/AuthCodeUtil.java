package com.zenrotor.huounion.sdk.util;

/**
 * Stand-in: the names that ChannelFixHideUtil keeps encoded are not decoded here, so this gives the
 * text back as it is.
 */
public class AuthCodeUtil {
    public static String authcodeDecode(String text, String key) {
        return text;
    }
}
