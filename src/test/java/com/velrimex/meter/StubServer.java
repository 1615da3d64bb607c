package com.velrimex.meter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test helper for the server stand-in (stubs/server/MeterServer.java): starts it once per JVM when
 * 127.0.0.1:80 doesn't answer, and takes the push payloads it queued for a registration id.
 */
public final class StubServer {
    /**
     * This flag is only touched inside the synchronized ensureRunning. Once set, a failed start is
     * not retried in the same JVM.
     */
    private static boolean started;

    private StubServer() { }

    /** Runs `bash stubs/server/start.sh` (once per JVM) unless 127.0.0.1:80 answers, then waits for it. */
    public static synchronized void ensureRunning() {
        // A server that already answers, however it was started, is reused.
        if (answers(80)) return;
        if (!started) {
            started = true;
            try {
                ProcessBuilder pb = new ProcessBuilder("bash", "stubs/server/start.sh").inheritIO();
                // Passing JAVA_HOME makes the script use the same Java that runs the tests.
                pb.environment().put("JAVA_HOME", System.getProperty("java.home"));
                // The relative script path resolves against the project directory. waitFor blocks
                // until the script exits, so the script must not keep the server in the
                // foreground.
                int rc = pb.directory(new File(System.getProperty("user.dir"))).start().waitFor();
                if (rc != 0) throw new IllegalStateException("stubs/server/start.sh failed: " + rc);
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the server stand-in", e);
            }
        }
        // This waits up to 120 × 500 ms, about 60 s plus connect timeouts, for both ports.
        for (int i = 0; i < 120 && !(answers(80) && answers(443)); i++) {
            // On interrupt the interrupt flag is restored and the method returns without the final
            // check.
            try { Thread.sleep(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
        // Only port 80 is required here, so 443 may still be down when this returns.
        if (!answers(80)) throw new IllegalStateException("the server stand-in does not answer on 127.0.0.1:80");
    }

    /** Returns and removes the pushes queued for regid: maps of the string extras GCM would deliver. */
    public static List<Map<String, String>> takePushes(String regid) {
        ensureRunning();
        List<Map<String, String>> out = new ArrayList<>();
        try {
            // The regid is URL-encoded because it travels in the query string.
            URL url = new URL("http://127.0.0.1/stub/push?regid=" + java.net.URLEncoder.encode(regid, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            String body;
            try (InputStream in = c.getInputStream()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            JSONArray a = new JSONArray(body);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Map<String, String> m = new LinkedHashMap<>();
                for (Iterator<String> k = o.keys(); k.hasNext(); ) { String key = k.next(); m.put(key, o.getString(key)); }
                out.add(m);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the pushes for " + regid, e);
        }
        return out;
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            // The connect has a 500 ms timeout, and any failure counts as not answering.
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
