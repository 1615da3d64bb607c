/*
 * Verifies a user by email, promo code and regid on a worker thread started by
 * ServerRequests.verifyUser. On a successful reply the user in it is saved to UserPrefs before the
 * listener is told, and the listener is called directly on this worker thread. If anything throws
 * and an activity and listener are set, the listener gets a ServerResponse built from a null body
 * instead.
 */
package com.velrimex.meter.messaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.UserPrefs;

class VerifyUserTask implements Runnable {
    final ServerRequests owner;
    private final String email;
    private final String promoCode;
    private final String regId;

    VerifyUserTask(ServerRequests owner, final String email, final String promoCode, final String registerId) {
        this.owner = owner;
        this.email = email;
        this.promoCode = promoCode;
        regId = registerId;
    }

    @Override
    public void run() {
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("email", this.email));
        nameValuePairs.add(new BasicNameValuePair("promo_code", this.promoCode));
        nameValuePairs.add(new BasicNameValuePair("regid", this.regId));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/veryfiedcode.php",
                    nameValuePairs);
            AppLog.log("verifyUser", "Response :: " + responseString);
            // A null body with no exception means no callback at all.
            if (owner.activity != null && responseString != null) {
                ServerResponse serverResponse = new ServerResponse(responseString, true);
                // Only successful replies touch UserPrefs; a failed one is still passed to the
                // listener.
                if (serverResponse.success) {
                    new UserPrefs(owner.activity).setUserPref(serverResponse.getUser());
                }
                if (owner.listener != null) {
                    owner.listener.onResponse(serverResponse);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (owner.activity != null && owner.listener != null) {
                owner.listener.onResponse(new ServerResponse(null, true));
            }
        }
    }
}
