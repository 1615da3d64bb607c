/*
 * Reports one user with a free-text reason to the report endpoint, on a worker thread that
 * ServerRequests.reportUser starts after its network check. A non-null reply becomes a
 * ServerResponse passed to the listener directly on that worker thread, provided the owner has an
 * activity and a listener.
 */
package com.velrimex.meter.messaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.velrimex.meter.util.AppLog;

class ReportUserTask implements Runnable {
    final ServerRequests owner;
    private final String id;
    private final String reportUserId;
    private final String reportText;

    ReportUserTask(ServerRequests owner, final String id, final String reportUserId, final String reportText) {
        this.owner = owner;
        this.id = id;
        this.reportUserId = reportUserId;
        this.reportText = reportText;
    }

    @Override
    public void run() {
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("id", this.id));
        nameValuePairs.add(new BasicNameValuePair("report_user_id", this.reportUserId));
        // The text is posted as given; no trimming or length check happens here.
        nameValuePairs.add(new BasicNameValuePair("report_text", this.reportText));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/report_users.php",
                    nameValuePairs);
            AppLog.log("REPORT_USER", "Response :: " + responseString);
            if (owner.activity != null && responseString != null) {
                ServerResponse serverResponse = new ServerResponse(responseString, true);
                if (owner.listener != null) {
                    owner.listener.onResponse(serverResponse);
                }
            }

        } catch (Exception e) {
            // Exceptions are only printed; the listener is not told of a failed report.
            e.printStackTrace();
        }
    }
}
