package com.chinaums.pppay.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 3DES (ECB, PKCS5) with the 24-byte key made of the primary (16) and the secondary (8) key. */
public class Crypto {
    public static byte[] encrypt(byte[] data, String primaryKey, String secondaryKey) {
        try {
            byte[] key = (primaryKey + secondaryKey).getBytes("UTF-8");
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
