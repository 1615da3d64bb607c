package com.velrimex.meter.messaging;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory that creates its sockets from its own TLS context.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Both createSocket overrides take their sockets from this context rather than from the
     * parent's factory.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    public TlsSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The parent builds its own context from the same trust store, but its socket methods are
        // replaced below.
        super(truststore);

        // No key managers are given, so these sockets present no client certificate; the server's
        // chain is checked against the platform's trust.
        sslContext.init(null, new TrustManager[] { new PlatformTrustManager(this) }, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Wraps an existing connected socket, such as one through a proxy, in TLS; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}
