package com.chinaums.pppay.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 3DES (ECB, blocks padded with zeros by the POS) with a 24-byte key. */
public class CryptoUtil {
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"));
        return c.doFinal(data);
    }
}
