/*
 * Checks server certificates for the TLS context built in SocketFactory. First it checks the leaf
 * certificate's validity dates, then it passes the whole chain to the platform's default X.509
 * trust manager, which is looked up again on every check. A failure in either step is reported as
 * one CertificateException.
 */
package com.chinaums.pppay.unify;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManager implements X509TrustManager {

    TrustManager() {
    }

    /**
     * Returns the platform's default X.509 trust manager, used to verify the server's chain.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default
            // trusted CAs.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures become CertificateException, so the catch in checkServerTrusted
            // handles them together with chain errors.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default trust manager.");
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        try {
            // chain[0] is the server's own certificate, so an expired or not-yet-valid one fails
            // before the chain is examined. An empty chain throws an index exception, which the
            // catch also turns into CertificateException.
            chain[0].checkValidity();
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.");
        }
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
