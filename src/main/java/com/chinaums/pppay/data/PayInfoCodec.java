/*
 * encode writes the default card's fields, plus the current time in milliseconds, as JSON. It
 * enciphers that with 3DES in ECB mode with PKCS5 padding under the given key and returns it as
 * hex through ByteUtil. A null card or any failure (key, JSON or cipher) gives "" instead of an
 * exception, so callers must read "" as no data.
 */
package com.chinaums.pppay.data;

import android.content.Context;

import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.util.ByteUtil;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The card for the POS: its JSON enciphered (3DES) with the key derived from the POS data and the card's seed. */
public class PayInfoCodec {
    public static String encode(byte[] key, DefaultPayInfo info, Context context) {
        if (info == null) return "";
        try {
            // The time field makes each result differ even for the same card and key.
            JSONObject card = new JSONObject().put("accountNo", info.accountNo).put("usrsysid", info.usrsysid)
                    .put("cardNum", info.cardNum).put("bankCode", info.bankCode).put("paymentMedium", info.paymentMedium)
                    .put("obfuscatedId", info.obfuscatedId).put("expDate", info.expDate).put("time", System.currentTimeMillis());
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return ByteUtil.byteArray2HexString(c.doFinal(card.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
