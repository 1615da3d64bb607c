package com.velrimex.meter.messaging;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts a UTF-8 form through the same client set-up as the app's GET tasks. Must be called off the
 * UI thread.
 */
public class HttpPoster {

    /**
     * Returns the reply body on status 200 and null on any other status; a network failure is
     * thrown, so callers can retry.
     */
    public String post(String url, List<? extends NameValuePair> params)
            throws IOException, GeneralSecurityException {
        // A KeyStore cannot be used before load. load(null, null) gives an empty store for
        // TlsSocketFactory.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        TlsSocketFactory sf = new TlsSocketFactory(trustStore);

        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // The client defaults to UTF-8, matching the UTF-8 form entity below.
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

        SchemeRegistry registry = new SchemeRegistry();
        // Plain http goes to port 80 and https to port 443 through the TLS factory.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));
        // Every call builds its own client and connection manager. The finally block shuts them
        // down, so no connection outlives the call.
        HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, registry), httpParams);

        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        try {
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            // A non-200 body is consumed so the connection is released before null is returned.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                if (entity != null) {
                    entity.consumeContent();
                }
                return null;
            }
            return EntityUtils.toString(entity, HTTP.UTF_8);
        } finally {
            // This runs after the body has been read into a string, and also when execute throws.
            client.getConnectionManager().shutdown();
        }
    }
}
