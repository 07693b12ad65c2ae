/*
 * Computes a lowercase 32-character hex MD5 of a string's default-charset bytes. The input must be
 * non-null, and the result is null only if MD5 is unavailable.
 */
package com.zenrotor.huounion.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 是一种不可逆的信息摘要算法
 * 不可逆加密算法又称单向加密算法(不可逆就是不可解密)，简单的说就是将一段信息加密后，不能再通过某种算法将其解密还原
 */
public class MD5 {
    public static final String TAG = "MD5";

    public static String md5(String string) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes()); //更新要摘要的byte[]。
            byte[] bytes = digest.digest();
            StringBuffer hexString = new StringBuffer();//循环某byte数组，将每个byte转化为hex,再append到stringBuffer后面
            for (int i = 0; i < bytes.length; i++) {
                // The signed byte is lifted into 0..255 and zero-padded below 16, so -6 becomes
                // 250, which is "fa", and 5 becomes "05": always two digits per byte.
                int tmp = bytes[i];
                if (tmp < 0)
                    tmp += 256;//字节该数加上256赋值给它本身
                if (tmp < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(tmp));
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
