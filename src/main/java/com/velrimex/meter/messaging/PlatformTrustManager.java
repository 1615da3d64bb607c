/*
 * X509 trust manager that forwards every check and the accepted-issuer list to the platform's
 * default trust manager, which the constructor looks up once. TlsSocketFactory passes itself in
 * and installs an instance in its TLS context, so server chains for its sockets are judged by the
 * system's default trust store.
 */
package com.velrimex.meter.messaging;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;
    private final X509TrustManager platformTrustManager;

    PlatformTrustManager(TlsSocketFactory owner) {
        this.owner = owner;
        this.platformTrustManager = platformDefaultTrustManager();
    }

    /**
     * A null KeyStore makes the factory use the platform's default trust material, and the first
     * X509TrustManager in the results is returned.
     */
    private static X509TrustManager platformDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // A lookup failure, or having no X509 manager at all, makes construction fail with
            // IllegalStateException instead of leaving a null delegate.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        platformTrustManager.checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        platformTrustManager.checkServerTrusted(certs, authType);
    }

}
