/*
 * Registers a user together with a location on a worker thread that
 * ServerRequests.registerWithLocation starts. The reply, or a ServerResponse built from a null
 * body if posting throws, is stored in the owner's shared response field before
 * RegisterLocationCallback is queued on the UI thread to read it. Several register calls on one
 * ServerRequests share that field.
 */
package com.velrimex.meter.messaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class RegisterLocationTask implements Runnable {
    final ServerRequests owner;
    private final String code;
    private final String mobile;
    private final String email;
    private final String regId;
    private final String location;

    /**
     * The registerId argument is kept as regId and sent under the key regid.
     */
    RegisterLocationTask(ServerRequests owner, final String code, final String mobile, final String email, final String registerId, String location) {
        this.owner = owner;
        this.code = code;
        this.mobile = mobile;
        this.email = email;
        regId = registerId;
        this.location = location;
    }

    @Override
    public void run() {
        // All six keys are always added, even when a value is null, and device_type is fixed to
        // "0".
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("code", this.code));
        nameValuePairs.add(new BasicNameValuePair("mobile", this.mobile));
        nameValuePairs.add(new BasicNameValuePair("email", this.email));
        nameValuePairs.add(new BasicNameValuePair("regid", this.regId));
        nameValuePairs.add(new BasicNameValuePair("location", this.location));
        nameValuePairs.add(new BasicNameValuePair("device_type", "0"));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/userregister.php",
                    nameValuePairs);
            Log.v("Response String", "" + responseString);
            // This assignment must come before the callback is queued, because the callback reads
            // the field, not a copy.
            owner.response = new ServerResponse(responseString, true);
            if (owner.listener != null && owner.activity != null) {
                // Runs on the UI thread; on failure the catch below calls it with a failed
                // response.
                owner.activity.runOnUiThread(new RegisterLocationCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.response = new ServerResponse(null, true);
            if (owner.listener != null && owner.activity != null) {
                owner.activity.runOnUiThread(new RegisterLocationCallback(this));
            }
        }
    }
}
