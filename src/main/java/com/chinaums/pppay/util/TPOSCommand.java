package com.chinaums.pppay.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The phone's side of the offline POS exchange. Besides the SELECT command, the data is JSON text:
 * the first interaction asks the POS for its information ({"cmd":"posInfo"}), the second says whether
 * the payer's password is needed ({"cmd":"confirm","password":..,"display":..}), the last carries the
 * pay data ({"cmd":"pay","payData":..}). The POS writes its information hex-encoded (00DC).
 */
public class TPOSCommand {
    /** 00 A4 04 00, the AID's length, the AID. */
    public static byte[] createSelectAPDU(byte[] aid) {
        byte[] apdu = new byte[5 + aid.length];
        apdu[1] = (byte) 0xA4;
        apdu[2] = 0x04;
        apdu[4] = (byte) aid.length;
        System.arraycopy(aid, 0, apdu, 5, aid.length);
        return apdu;
    }

    public static byte[] firstInteractionCommand() {
        return "{\"cmd\":\"posInfo\"}".getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] secondInteractionCommand(boolean needPassword) {
        return secondInteractionCommand(needPassword, "");
    }

    public static byte[] secondInteractionCommand(boolean needPassword, String display) {
        return ("{\"cmd\":\"confirm\",\"password\":" + needPassword + ",\"display\":\"" + display + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] attachInfoWithPayData(Context context, String payData) {
        return ("{\"cmd\":\"pay\",\"payData\":\"" + payData + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    /** The text the POS wrote: the dataLen hex digits after the 5-byte header. */
    public static String decodeReadData(String cmdHex, int dataLen) {
        String hex = cmdHex.substring(10, 10 + dataLen);
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(b, StandardCharsets.UTF_8).trim();
    }
}
