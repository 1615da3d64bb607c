package com.velrimex.meter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AbsListView;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the start and registration tests: the server stand-in and bounded waits. */
public final class StartSupport {
    private StartSupport() { }

    /** Posts a form through the app's HttpPoster; key, value, key, value... */
    public static JSONObject post(String url, String... kv) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        // Arguments must come in pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) form.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return new JSONObject(new HttpPoster().post(url, form));
    }

    /** A user registered and verified on the server; returns its "details". */
    public static JSONObject newUser(String name) throws Exception {
        // The nanoTime suffix gives every call a new email, so users left on the server by earlier
        // tests or runs never collide.
        String email = name + System.nanoTime() + "@example.com";
        // The mobile number is "90" plus nanoTime mod 100000000. For example, 123456789012 becomes
        // "9056789012".
        post("https://api.example/userregister.php", "code", "+81", "mobile", "90" + (System.nanoTime() % 100000000), "email", email, "regid", "t-" + email);
        // The verification code is read back from what the server kept, so no mail is needed.
        return post("https://api.example/veryfiedcode.php", "email", email, "promo_code", code(email), "regid", "t-" + email).getJSONObject("details");
    }

    /** Stores the user as the app's own, as the verify step does, and sets the given step flag. */
    public static UserDetail signIn(JSONObject details, String stepFlag) {
        // The details are wrapped in the reply shape ServerResponse parses, so the user is built
        // the way the app builds it.
        UserDetail user = new ServerResponse("{\"success\":true,\"details\":" + details + "}", true).getUser();
        new UserPrefs(RuntimeEnvironment.getApplication()).saveUser(user);
        // commit() writes synchronously, so the flag is stored before any activity under test
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(stepFlag, true).commit();
        return user;
    }

    /** Idles the main looper until the value is there (not null, not false); fails after 20 s. */
    public static <T> T waitFor(Supplier<T> value) {
        // 800 rounds of 25 ms sleep gives about 20 s, plus the time spent idling.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // A Boolean supplier ends the wait only on true. Any other non-null value ends it at
            // once.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // fail throws, so the return below is never reached.
        fail("timed out");
        return null;
    }

    /** Scrolls as a finger would until the last row shows. */
    public static void scrollToEnd(AbsListView view) {
        // The loop stops after 50 half-height scrolls, so a list that makes no progress (for
        // example one of zero height) cannot loop forever.
        for (int i = 0; i < 50 && view.getLastVisiblePosition() < view.getCount() - 1; i++) {
            view.scrollListBy(view.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets background work run for ms while the main looper is idled. */
    public static void idleFor(long ms) {
        // This waits on wall-clock time, so background threads run for real while main-looper work
        // is drained every 25 ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The verification code the server stand-in sent to this email at its registration. */
    public static String code(String email) {
        return kept().optJSONObject("codes").optString(email);
    }

    /** What the server stand-in kept: {"referrers":[accesscoin.php reports],"beacons":[/zm/b/ requests],"supports":[..],"codes":{..}}. */
    public static JSONObject kept() {
        // Any I/O or JSON failure is rethrown as an AssertionError, so the calling test fails.
        try (InputStream in = new URL("http://api.example/stub/kept").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
