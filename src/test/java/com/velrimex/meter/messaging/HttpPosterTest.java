package com.velrimex.meter.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.velrimex.meter.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's HTTP clients against the server stand-in, over https trusted through the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {

    private static final List<NameValuePair> NO_USER = Arrays.<NameValuePair>asList(new BasicNameValuePair("uid", "0"));

    @BeforeClass
    public static void startServer() {
        StubServer.ensureRunning();
    }

    private static String get(HttpClient client, String url) throws IOException {
        HttpResponse response = client.execute(new HttpGet(url));
        assertEquals(200, response.getStatusLine().getStatusCode());
        return EntityUtils.toString(response.getEntity());
    }

    @Test
    public void getClientsOfTheCodeReachHttps() throws Exception {
        // GetAllUsersTask's client: TlsSocketFactory on an empty key store.
        KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
        empty.load(null, null);
        TlsSocketFactory sf = new TlsSocketFactory(empty);
        sf.setHostnameVerifier(TlsSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("https", sf, 443));
        BasicHttpParams params = new BasicHttpParams();
        HttpClient tlsClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        assertEquals("1", new JSONArray(get(tlsClient, "https://api.example/get_user.php?start=100000&uid=0"))
                .getJSONObject(0).getString("code"));

        // FetchDateTask's client: a plain DefaultHttpClient.
        assertEquals("1", new JSONArray(get(new DefaultHttpClient(), "https://chat.example/getdate.php?uid=0"))
                .getJSONObject(0).getString("code"));
    }

    @Test
    public void uploadIsServedBackAtImages() throws Exception {
        byte[] image = new byte[5000];
        new Random(7).nextBytes(image);
        String name = "test_" + System.nanoTime() + ".jpg";
        assertNotNull(new HttpPoster().post("https://chat-server.example/upload_image.php", Arrays.<NameValuePair>asList(
                new BasicNameValuePair("content", Base64.encodeToString(image, Base64.DEFAULT)),
                new BasicNameValuePair("name", name))));

        for (String host : new String[] { "chat-server.example", "media-server.example", "chat.example" }) {
            URLConnection connection = new URL("http://" + host + "/images/" + name).openConnection();
            assertEquals(image.length, connection.getContentLength());
            try (InputStream in = connection.getInputStream()) {
                assertArrayEquals(image, in.readAllBytes());
            }
        }
    }

    @Test
    public void nonOkReplyGivesNullAndAnEmptyFailedResponse() throws Exception {
        String body = new HttpPoster().post("https://api.example/no_such_endpoint.php", NO_USER);
        assertNull(body);

        ServerResponse response = new ServerResponse(body, true);
        assertFalse(response.success);
        assertEquals(0, response.getJson().length());
        assertNull(response.getProfile());
        assertTrue(response.getGroupList().isEmpty());
    }

    @Test
    public void refusedConnectionThrows() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            new HttpPoster().post("https://api.example:" + port + "/userregister.php", NO_USER);
            fail("a refused connection must throw, so the callers can retry");
        } catch (IOException expected) {
        }
    }
}
