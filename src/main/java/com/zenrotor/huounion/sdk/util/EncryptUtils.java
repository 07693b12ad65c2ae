/*
 * Hashes strings into lowercase hex digests and URL-encodes text. md5 hashes default-charset bytes
 * and pads each byte to two hex digits by hand. sha goes through encrypt, which hashes UTF-8 bytes
 * and formats them with hex. Failures are printed and produce a null result instead of an
 * exception.
 */
package com.zenrotor.huounion.sdk.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * SHA（secure hash algorithm）, 安全散列算法
     *
     * @param str 待加密字符串
     * @return SHA加密后的字符串
     */
    public static String sha(String str) {
        return encrypt(str, "sha");
    }

    /**
     * MD5 是一种不可逆的信息摘要算法,(不可逆就是不可解密)
     * @param str 待加密字符串
     * @return  MD5加密后的字符串
     */

    public static String md5(String str) {
        // Gives a 32-character digest. str must be non-null, and the result is null only when MD5
        // is unavailable.
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());//更新要摘要的byte[]。
            byte[] bytes = digest.digest();
            StringBuffer hexString = new StringBuffer();//循环某byte数组，将每个byte转化为hex,再append到stringBuffer后面
            for (int i = 0; i < bytes.length; i++) {
                // The signed byte is mapped into 0..255, so -1 becomes 255, which is "ff". Values
                // below 16 get a leading zero, as 10 becomes "0a", so every byte yields exactly
                // two digits.
                int tmp = bytes[i];
                if (tmp < 0) tmp += 256;//字节该数加上256赋值给它本身
                if (tmp < 16) hexString.append("0");
                hexString.append(Integer.toHexString(tmp));
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MD5加密后字符转为大写
     *
     * @return MD5加密后的大写的字符串
     */
    public static String md5AndUpperCase(String str) {
        // Same digest as md5 with the hex letters upper-cased.
        return md5(str).toUpperCase();
    }

    /**
     * Null or blank input returns null, and a blank algorithm name falls back to MD5. Any failure,
     * such as an unknown algorithm name, is printed and yields null.
     */
    private static String encrypt(String str, String algorithm) {
        String result = null;
        if (str == null || str.trim().length() == 0) {
            return result;
        }
        if (algorithm == null || algorithm.trim().length() == 0) {
            algorithm = "MD5";
        }
        try {
            //先得到指定摘要算法的消息摘要对象
            MessageDigest m = MessageDigest.getInstance(algorithm);
            m.reset();
            m.update(str.getBytes(StandardCharsets.UTF_8));
            byte s[] = m.digest();
            result = hex(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String hex(byte[] s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s) {
            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two digits
            // including a leading zero: 0x0A becomes 0x10A, then "10a", then "0a".
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * 将字符串进行URL编码(UTF-8)
     *
     * @return 编码后的字符串，空输入返回""
     */
    public static String toURLEncoded(String text) {
        // Null or empty input returns "" without encoding, and an encoding failure is swallowed
        // and also returns "". The text is turned into default-charset bytes and read back as
        // UTF-8 before percent-encoding.
        if (text != null && !text.equals("")) {
            String encoded = "";
            try {
                encoded = URLEncoder.encode(new String(text.getBytes(), StandardCharsets.UTF_8), "UTF-8");
            } catch (Exception e) {
            }
            return encoded;
        } else {
            return "";
        }
    }
}
