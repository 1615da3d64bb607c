package com.velrimex.meter;

import static com.velrimex.meter.StartSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MessagePreferences;
import com.velrimex.meter.services.NotificationService;
import com.velrimex.meter.util.UserPrefs;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.belvevo.android.zucksmeasure.storage.MeasureStatus;
import jp.co.belvevo.android.zucksmeasure.task.MeasureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StubServer.ensureRunning();
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void newUserGetsZeroCountersAndTheDisclaimerAfterTwoSeconds() {
        // The disclaimer may start only after at least 2000 ms of real time.
        long start = System.currentTimeMillis();
        SplashActivity splash = launch(launcher());
        // The notification service starts before anything else is checked.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(Desclaimer.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("0", CoinPreferences.getCoin(app));
        // A new user starts with zero coins and a "msg" count of "0" under belvevoProgramId.
        assertEquals("0", app.getSharedPreferences(String.valueOf(splash.belvevoProgramId), 0).getString("msg", null));
    }

    @Test
    public void backDuringTheWaitCancelsTheDisclaimer() {
        SplashActivity splash = launch(launcher());
        splash.onBackPressed();
        // 2600 ms runs past the 2 s wait. Since back was pressed, nothing starts.
        idleFor(2600);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registeredUserOnANewDayGetsTheServerPointsAndOpensTheChatList() throws Exception {
        JSONObject me = newUser("splash");
        // With 123 taken off the server points, the first launch replaces the local 7 coins with
        // points minus 123.
        post("https://api.example/deduct_coin.php", "uid", me.getString("id"), "coin", "123");
        UserDetail user = signIn(me, "register_three");
        MessagePreferences.saveMessage(app, user.getUserId() + "", "4");
        CoinPreferences.saveCoin(app, "7");
        SplashActivity splash = launch(launcher());
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(RecentChatList.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("cust"));
        assertEquals(String.valueOf(me.getInt("points") - 123), CoinPreferences.getCoin(app));
        // That user's unread count of "4" is reset to "0".
        assertEquals("0", app.getSharedPreferences(user.getUserId() + "", 0).getString("msg", null));
        assertTrue(MessagePreferences.hasPref(app, splash.belvevoProgramId));
    }

    @Test
    public void sameDayKeepsCoinsUnlessPointsPass200UpdatesTheSexAndPassesTheLinkHost() throws Exception {
        JSONObject me = newUser("sameday");
        // The first launch records the day, so the later launches count as the same day.
        signIn(me, "register_three");
        SplashActivity first = launch(launcher());
        waitFor(() -> shadowOf(first).getNextStartedActivity());
        // Leaves the server with 150 points, not over 200, so the local 40 coins stay.
        post("https://api.example/deduct_coin.php", "uid", me.getString("id"), "coin", String.valueOf(me.getInt("points") - 150));
        post("https://api.example/edit_profile.php", "id", me.getString("id"), "sex", "Female");
        CoinPreferences.saveCoin(app, "40");

        // The deep link's host, "campaign", is passed on as the "cust" extra.
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("velrimexmeter://campaign")));
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals("campaign", next.getStringExtra("cust"));
        assertEquals("40", CoinPreferences.getCoin(app));
        assertEquals("Female", new UserPrefs(app).getUser().getCountry());

        // 150 + 100 = 250 points, over 200, so the local coins become 250.
        post("https://api.example/add_coin.php", "uid", me.getString("id"), "coin", "100");
        SplashActivity third = launch(launcher());
        waitFor(() -> shadowOf(third).getNextStartedActivity());
        assertEquals("250", CoinPreferences.getCoin(app));
    }

    @Test
    public void offlineShowsTheToastAndStaysOnTheSplash() throws Exception {
        signIn(newUser("offline"), "register_three");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = launch(launcher());
        assertEquals(app.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aServerErrorLeavesTheSplashOpen() throws Exception {
        // The server knows no account with this id. The splash must stay open without starting
        // anything.
        signIn(new JSONObject().put("id", 999999999), "register_three");
        SplashActivity splash = launch(launcher());
        idleFor(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void resumeAsksTheMeasureBeaconOnceAndEndMarksTheInstall() throws Exception {
        // Waits for measure threads from earlier tests to end, so the beacon count below is a
        // stable baseline.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MeasureTask));
        int before = kept().getJSONArray("beacons").length();
        launch(launcher());
        MeasureStatus status = new MeasureStatus(app);
        waitFor(() -> { status.open(); try { return status.isMeasured(); } finally { status.close(); } });
        // Once measured, the second launch must not send another beacon.
        launch(launcher());
        idleFor(1000);
        JSONArray beacons = kept().getJSONArray("beacons");
        assertEquals(before + 1, beacons.length());
        assertEquals(app.getString(R.string.BELVEVO_PROGRAMID), beacons.getJSONObject(before).getString("pc"));
        assertTrue("the beacon's hash goes over TLS", beacons.getJSONObject(before).getBoolean("https"));
    }

    @Test
    public void afterAClickedAdTheBeaconOpensItsNoticeWhichReturnsToTheAppAndMarksTheInstall() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MeasureTask));
        String pc = app.getString(R.string.BELVEVO_PROGRAMID);
        // the app's ad, clicked in the browser before the install
        new URL("http://get.measure.example/zm/c/?pc=" + pc).openStream().close();
        SplashActivity splash = launch(launcher());
        Intent notice = waitFor(() -> {
            // Other activities may be started too. Only the VIEW intent is the notice.
            for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
            }
            return null;
        });
        assertTrue(notice.getDataString().contains("pc=" + pc));
        // the browser's part: the notice page sends it back to the app, which the manifest resolves
        HttpURLConnection page = (HttpURLConnection) new URL(notice.getDataString()).openConnection();
        // The 302 is read directly, to get the app link from its Location header.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = app.getPackageManager().resolveActivity(back, 0).activityInfo;
        // Opening the activity the manifest resolves for that link marks the install as measured.
        Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), back).setup();
        MeasureStatus status = new MeasureStatus(app);
        status.open();
        assertTrue(status.isMeasured());
        status.close();
    }
}
