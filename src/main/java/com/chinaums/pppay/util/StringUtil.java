/*
 * String helpers that group text with a separator and make random digit strings.
 */
package com.chinaums.pppay.util;

public class StringUtil {
    /** Groups s with sep: the first group has firstLen characters, the others groupLen ("12345678",3,4 -> "123 4567 8"). */
    public static String separateString(String s, int firstLen, int groupLen, char sep) {
        // Existing separators are dropped first, so regrouping already grouped text gives the same
        // result.
        String plain = s.replace(String.valueOf(sep), "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i == firstLen || (i > firstLen && (i - firstLen) % groupLen == 0)) out.append(sep);
            out.append(plain.charAt(i));
        }
        return out.toString();
    }

    /** n random digits. */
    public static CharSequence randomCodeNum(int n) {
        // Each digit is drawn from SecureRandom in 0–9, and an n of zero or less gives an empty
        // result.
        java.security.SecureRandom r = new java.security.SecureRandom();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) out.append(r.nextInt(10));
        return out;
    }
}
