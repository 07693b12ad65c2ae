/*
 * Plugs a TLS SSLContext into Apache HttpClient's SSLSocketFactory. The constructor hands the
 * truststore to the parent and builds its own context around this package's TrustManager. Both
 * createSocket overloads take their sockets from that context instead of the parent's.
 */
package com.chinaums.pppay.unify;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache HttpClient socket factory whose sockets come from an SSLContext that checks servers
 * through this package's TrustManager; a layered socket's host is checked by the parent's
 * hostname verifier.
 */
public class SocketFactory extends SSLSocketFactory {
    /**
     * Initialised before the constructor body runs; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public SocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new TrustManager();
        try {
            // With no key managers the client presents no certificate, and null selects the
            // default SecureRandom.
            sslContext.init(null, new javax.net.ssl.TrustManager[]{tm}, null);
        } catch(KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS; autoClose decides whether closing the TLS
        // socket also closes the wrapped one.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The verifier reads the socket's session, which can start the handshake, and throws
        // IOException when the host does not match the certificate.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
