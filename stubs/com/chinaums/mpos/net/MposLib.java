/*
 * Stand-in for the mPOS library, which hands the HCE service the AIDs it answers and their keys:
 * "AID,KeyId,KeyValue(hex, 3DES 24 bytes),PublicKeyId[,isDefault];...". The list comes from
 * assets/pppay.cnf (MPOS_AID_KEYS, MPOS_AID_KEYS_TEST for the test environment).
 */
package com.chinaums.mpos.net;

import com.chinaums.pppay.app.ActivityCollector;

import java.io.InputStream;
import java.util.Properties;

public class MposLib {
    public static String getAidKeyInfo(boolean production) throws Exception {
        try (InputStream in = ActivityCollector.getAppContext().getAssets().open("pppay.cnf")) {
            Properties p = new Properties();
            p.load(in);
            return p.getProperty(production ? "MPOS_AID_KEYS" : "MPOS_AID_KEYS_TEST", "");
        }
    }
}
