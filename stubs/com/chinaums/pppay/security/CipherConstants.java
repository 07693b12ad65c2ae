/*
 * Stand-in for the key pair that the plug-in shares with the payment server. The real values are
 * secrets; this pair is of its own, from assets/pppay.cnf.
 */
package com.chinaums.pppay.security;

import com.chinaums.pppay.app.ActivityCollector;

import java.io.InputStream;
import java.util.Properties;

public class CipherConstants {
    public static final String PRIMARY_KEY = setting("CIPHER_PRIMARY_KEY");
    public static final String SECONDARY_KEY = setting("CIPHER_SECONDARY_KEY");

    private static String setting(String name) {
        try (InputStream in = ActivityCollector.getAppContext().getAssets().open("pppay.cnf")) {
            Properties p = new Properties();
            p.load(in);
            return p.getProperty(name);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
