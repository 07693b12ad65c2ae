/*
 * Writes each byte as two uppercase hex digits: bytes 0x0A and 0xFF give "0AFF", and an empty
 * array gives "".
 */
package com.chinaums.pppay.util;

public class ByteUtil {
    public static String byteArray2HexString(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02X", b & 0xff));
        return out.toString();
    }
}
