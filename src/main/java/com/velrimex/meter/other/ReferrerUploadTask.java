/*
 * Runs off the main thread to report an install referrer: it registers with GCM, collects the
 * saved referrer, the registration id and, when known, the user id, and sends them as a GET query.
 * Results go back into the owning ReferrerSender's gcmId, repository and userDetail fields; the
 * response body is read on success but the task returns null.
 */
package com.velrimex.meter.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velrimex.meter.util.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ReferrerUploadTask extends AsyncTask<Void, Void, Void> {
    final ReferrerSender owner;

    ReferrerUploadTask(ReferrerSender owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        StatusLine statusLine;


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.context);

        // Runs first so the id can go in the query; it blocks, which is why it sits in
        // doInBackground, and yields null on an IOException.
        owner.gcmId = registerGcm(owner.context);


        List<NameValuePair> uparams = new LinkedList();

        owner.repository = new UserPrefs(owner.context);
        owner.userDetail = new UserPrefs(owner.context).getUser();

        // Reads the value RefReceiver stored under "reffer", or an empty string when none was
        // saved.
        String referrer = prefs.getString("reffer", "");
        uparams.add(new BasicNameValuePair("reffer", referrer));
        uparams.add(new BasicNameValuePair("regid", owner.gcmId));

        // The uid pair is added only for a real id; -1 means no user, and any exception here, such
        // as a null user, just leaves uid out.
        try {
            if (owner.userDetail.getUserId() != -1) {
                uparams.add(new BasicNameValuePair("uid", Integer.toString(owner.userDetail.getUserId())));
            }
        } catch (Exception e) {

        }
        // Form-encodes the pairs in order, so a referrer of "a b" becomes "reffer=a+b" followed by
        // the regid and optional uid pairs joined with &.
        String paramString = URLEncodedUtils.format(uparams, "UTF-8");

        String url = "http://service.example/accesscoin.php?" + paramString;

        Log.v("SET INSTALL REFFER", "" + url);


        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        String responseString = null;
        try {
            response = httpclient.execute(new HttpGet(url));
            statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseString = out.toString();
            } else {
                // Non-200 responses have their body stream closed so the connection is released
                // without reading it.
                response.getEntity().getContent().close();
            }
        } catch (ClientProtocolException e) {
            Log.v("Error:", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Registers with GCM and saves the id as the "gcm_id" preference; null when that fails.
     */
    static String registerGcm(Context context) {
        String gcmId = null;
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            // Only IOException is caught below; any other exception from registration or logging
            // propagates to doInBackground.
            gcmId = gcm.register("YOUR_GCM_SENDER_ID");


            Log.d("[GCMID]: ", gcmId);


            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();


            editor.putString("gcm_id", gcmId);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gcmId;
    }
}
