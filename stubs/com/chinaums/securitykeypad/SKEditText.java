/*
 * Stand-in for the closed secure-keypad SDK's field. getEncryptPassword enciphers what was typed
 * with the key data of the server's GetRandomKey reply (3DES, ECB, PKCS5; hex in and out), so the
 * payment server, which keeps that key under keyId, can read it.
 */
package com.chinaums.securitykeypad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SKEditText extends EditText {
    SecurityKeypad keypad;
    int passwordLength = 6;

    public SKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
    }

    public void clear() {
        setText("");
    }

    public String getEncryptPassword(String keyData, String keyId) {
        try {
            byte[] key = new byte[keyData.length() / 2];
            for (int i = 0; i < key.length; i++) key[i] = (byte) Integer.parseInt(keyData.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            StringBuilder out = new StringBuilder();
            for (byte b : c.doFinal(getText().toString().getBytes("UTF-8"))) out.append(String.format("%02X", b & 0xff));
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
