/*
 * Registers a user on a worker thread started by ServerRequests.register, sending the device's
 * default locale with the other fields. Whether the post returns or throws, a ServerResponse lands
 * in the owner's shared response field and RegisterCallback is then queued on the UI thread, which
 * reads that field when it runs. Nothing is queued unless both a listener and an activity are set.
 */
package com.velrimex.meter.messaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

class RegisterTask implements Runnable {
    final ServerRequests owner;
    private final String code;
    private final String mobile;
    private final String email;
    private final String regId;

    RegisterTask(ServerRequests owner, final String code, final String mobile, final String email, final String registerId) {
        this.owner = owner;
        this.code = code;
        this.mobile = mobile;
        this.email = email;
        regId = registerId;
    }

    @Override
    public void run() {
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("code", this.code));
        nameValuePairs.add(new BasicNameValuePair("mobile", this.mobile));
        nameValuePairs.add(new BasicNameValuePair("email", this.email));
        nameValuePairs.add(new BasicNameValuePair("regid", this.regId));
        nameValuePairs.add(new BasicNameValuePair("device_type", "0"));
        // Locale.toString gives forms such as en_US for English in the United States, and that
        // string is both logged and posted as locale.
        final Locale locale = Locale.getDefault();
        Log.v("ロケールは", locale.toString());
        nameValuePairs.add(new BasicNameValuePair("locale", locale.toString()));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/userregister.php",
                    nameValuePairs);
            Log.v("Response String", "" + responseString);
            // Set before queuing the callback, which reads this field instead of taking the
            // response as an argument.
            owner.response = new ServerResponse(responseString, true);
            if (owner.listener != null && owner.activity != null) {
                owner.activity.runOnUiThread(new RegisterCallback(this));
            }
        } catch (Exception e) {
            // On failure the listener gets a failed response.
            e.printStackTrace();
            owner.response = new ServerResponse(null, true);
            if (owner.listener != null && owner.activity != null) {
                owner.activity.runOnUiThread(new RegisterCallback(this));
            }
        }
    }
}
