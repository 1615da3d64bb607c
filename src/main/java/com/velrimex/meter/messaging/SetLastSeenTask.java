/*
 * Reports the user's status to the last-seen endpoint together with the app's version code and the
 * default locale, and only logs the server's reply, so callers get no result. If the owner's
 * activity is null or the package lookup fails, the exception is printed and nothing is sent.
 */
package com.velrimex.meter.messaging;

import android.util.Log;

import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runnable to set last seen.
 */
class SetLastSeenTask implements Runnable {

    final ServerRequests owner;
    private final String userId;
    private final String status;

    SetLastSeenTask(ServerRequests owner, String userId, String status) {
        this.owner = owner;
        this.userId = userId;
        this.status = status;
    }

    @Override
    public void run() {
        HttpPoster httpPoster;
        httpPoster = new HttpPoster();
        List<NameValuePair> params;
        params = new ArrayList<>();

        // Locale.toString gives a form such as en_US, which is sent as the locale value.
        final Locale locale = Locale.getDefault();
        Log.v("ロケールは", locale.toString());

        try {
            String version;
            version = owner.activity.getPackageManager().getPackageInfo(
                    owner.activity.getPackageName(), 0).versionName;

            int versionCode;
            versionCode = owner.activity.getPackageManager()
                    .getPackageInfo(owner.activity.getPackageName(), 0).versionCode;

            // The version code is sent as decimal text, so 42 becomes "42".
            params.add(new BasicNameValuePair("version", "" + versionCode));
            params.add(new BasicNameValuePair("id", userId));
            params.add(new BasicNameValuePair("status", status));
            params.add(new BasicNameValuePair("locale", locale.toString()));
            params.add(new BasicNameValuePair("pjid", "YOUR_GCM_SENDER_ID"));

            // The post runs inside the log call, so its reply is only written to the log.
            AppLog.log("Last Seen Set response", httpPoster.post(
                    "https://api.example/last_seen_set.php", params));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
