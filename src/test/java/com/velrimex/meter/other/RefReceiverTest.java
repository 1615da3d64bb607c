package com.velrimex.meter.other;

import static com.velrimex.meter.StartSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrimex.meter.R;
import com.velrimex.meter.SettingActivity;
import com.velrimex.meter.StubServer;
import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The accesscoin.php reports the server got for this referrer, once there are n of them. */
    private static List<JSONObject> reports(String referrer, int n) {
        // Returns null until exactly n matching reports are kept, so waitFor keeps polling. A
        // surplus report also keeps it polling.
        return waitFor(() -> {
            List<JSONObject> found = new ArrayList<>();
            JSONArray all = kept().optJSONArray("referrers");
            for (int i = 0; i < all.length(); i++) {
                // Reports are matched on the "reffer" field, the key the server keeps.
                if (referrer.equals(all.optJSONObject(i).optString("reffer"))) found.add(all.optJSONObject(i));
            }
            return found.size() == n ? found : null;
        });
    }

    @Test
    public void installReferrerIsStoredAndReportedAndTheCoinPopupReportsItWithTheUser() throws Exception {
        StubServer.ensureRunning();
        // nanoTime makes the referrer unique, so reports from other runs never match.
        String referrer = "utm_source=start" + System.nanoTime();
        // The install-referrer broadcast the Play Store sends. The receiver stores the referrer
        // and reports it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // gcm_id is set once the receiver has registered for push. The first report must carry
        // that same id.
        String regid = waitFor(() -> prefs.getString("gcm_id", null));
        assertEquals(referrer, prefs.getString("reffer", null));
        JSONObject report = reports(referrer, 1).get(0);
        assertEquals(regid, report.getString("regid"));
        // This report comes before any sign-in, so its uid is null.
        assertTrue(report.isNull("uid"));

        UserDetail me = signIn(newUser("coins"), "register_three");
        // Opening the coin purchase sends a second report, now with the signed-in user's id.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_purchase_coin).performClick();
        report = reports(referrer, 2).get(1);
        assertEquals(regid, report.getString("regid"));
        assertEquals(me.getUserId() + "", report.getString("uid"));
    }
}
