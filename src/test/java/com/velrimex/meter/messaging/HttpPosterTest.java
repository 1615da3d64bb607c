package com.velrimex.meter.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrimex.meter.StubServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpPoster's error paths against the server stand-in, over https trusted through the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {

    /**
     * The one form field every post in this class sends. The tests check only what comes back.
     */
    private static final List<NameValuePair> NO_USER = Arrays.<NameValuePair>asList(new BasicNameValuePair("uid", "0"));

    @BeforeClass
    public static void startServer() {
        StubServer.ensureRunning();
    }

    @Test
    public void nonOkReplyGivesNullAndAnEmptyFailedResponse() throws Exception {
        String body = new HttpPoster().post("https://api.example/no_such_endpoint.php", NO_USER);
        assertNull(body);

        // A null body must still build a ServerResponse whose getters give empty values and never
        // throw.
        ServerResponse response = new ServerResponse(body, true);
        assertFalse(response.success);
        assertEquals(0, response.getJson().length());
        assertNull(response.getProfile());
        assertTrue(response.getGroupList().isEmpty());
    }

    @Test
    public void refusedConnectionThrows() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port. Closing the socket at once leaves that port with no
        // listener, so the connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            // The refusal has to come out as an IOException, not a null body, which would look
            // like a non-OK reply.
            new HttpPoster().post("https://api.example:" + port + "/userregister.php", NO_USER);
            fail("a refused connection must throw, so the callers can retry");
        } catch (IOException expected) {
        }
    }
}
