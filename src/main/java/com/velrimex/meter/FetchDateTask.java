/*
 * Fetches the user's record from the getdate endpoint on a background thread and copies three
 * fields of the first JSON object into SplashActivity. The background step returns a status
 * string: "0" for success, "1" when the reply cannot be parsed, "5" on an I/O error. Back on the
 * main thread, only "0" acts: it updates or resets the coin and message preferences, depending on
 * whether a preference exists for the fetched date value, and then opens RecentChatList.
 * StartDateFetchRunnable starts this task.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MessagePreferences;
import com.velrimex.meter.util.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask: parameters and result pass as Object and are cast to String[] and String in the
 * overrides below.
 */
class FetchDateTask extends AsyncTask {
    final SplashActivity activity;

    FetchDateTask(SplashActivity activity) {
        this.activity = activity;
    }

    protected String requestDate(String[] params) {
        try {
            List query = new LinkedList();
            // userDetail on the activity must be set before execute, since its id is read here on
            // the background thread.
            query.add(new BasicNameValuePair("uid", Integer.toString(this.activity.userDetail.getUserId())));
            // URLEncodedUtils builds the query, so a user id of 42 gives getdate.php?uid=42.
            String url = "https://chat.example/getdate.php?" + URLEncodedUtils.format(query, "UTF-8");
            Log.v("Get Date URI", "" + url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse;
            String response;
            try {
                httpResponse = client.execute(new HttpGet(url));
                // Only a 200 reply's body is read; other statuses close the content stream so the
                // connection is released, and leave response null.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    httpResponse.getEntity().writeTo(out);
                    out.close();
                    response = out.toString();
                } else {
                    httpResponse.getEntity().getContent().close();
                    response = null;
                }
            } catch (ClientProtocolException e) {
                Log.v("Error:", e.toString());
                response = null;
            }
            try {
                Log.v("Get Date JSON", response);
                // Expects a non-empty array; a null response, an empty array or a missing key
                // throws here and returns "1".
                JSONObject json = new JSONArray(response).getJSONObject(0);
                // The fields are stored under these names exactly as written: points goes to
                // chartboostId, date to belvevoProgramId and gender to belvevoSecureKey.
                this.activity.chartboostId = json.getString("points");
                this.activity.belvevoProgramId = json.getString("date");
                this.activity.belvevoSecureKey = json.getString("gender");
            } catch (Exception e) {
                Log.v("Get Date", "Exception --->" + e.toString());
                return "1";
            }
        } catch (IOException e) {
            Log.v("Get Date 2", "Exception---->" + e.toString());
            return "5";
        }
        return "0";
    }

    protected void onDateResult(String result) {
        // Any result other than "0" does nothing, leaving the splash screen as it is.
        if (result.equals("0")) {
            // Chooses between the two branches by whether a preference exists under the fetched
            // date value.
            if (MessagePreferences.hasPref(this.activity.getApplicationContext(), this.activity.belvevoProgramId)) {
                try {
                    // The server's points value is saved only above 200: "350" is stored, "150"
                    // and "200" are not; a non-numeric value throws and is swallowed below.
                    if (Integer.parseInt(this.activity.chartboostId) > Integer.parseInt("200")) CoinPreferences.saveCoin(this.activity.getApplicationContext(), this.activity.chartboostId);
                    // Replaces the user used for the request with the one held in UserPrefs before
                    // comparing the country.
                    this.activity.userDetail = new UserPrefs(this.activity.getApplicationContext()).getUser();
                    // The user is saved through userStore only when the country differs from the
                    // fetched gender field value.
                    if (!this.activity.belvevoSecureKey.equals(this.activity.userDetail.getCountry())) {
                        this.activity.userDetail.setCountry(this.activity.belvevoSecureKey);
                        this.activity.userStore.saveUser(this.activity.userDetail);
                    }
                } catch (Exception e) {
                    // failures here must not keep the user from reaching the chat list
                }
                try {
                    Intent intent = this.activity.getIntent();
                    String action = intent.getAction();
                    Intent intent2;
                    intent2 = new Intent(this.activity, RecentChatList.class);
                    // For a VIEW intent with data, the URI host travels on as the cust extra; a
                    // URI whose host is abc gives cust abc.
                    if (Intent.ACTION_VIEW.equals(action)) {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            Log.v("URLSCHEME", uri.toString());
                            Log.v("URLSCHEME1", "" + uri.getHost());
                            String data = uri.getHost();
                            intent2.putExtra("cust", data);
                        }
                    }
                    this.activity.startActivity(intent2);
                    this.activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // First time this date value is seen: the preferences for it are cleared, an entry
                // keyed and valued by it is saved, and the coin value is stored without the 200
                // check.
                MessagePreferences.clearAllPrefs(this.activity.getApplicationContext(), this.activity.belvevoProgramId);
                MessagePreferences.saveEntry(this.activity.getApplicationContext(), this.activity.belvevoProgramId, this.activity.belvevoProgramId);
                // The message value keyed by the user's id is reset to "0".
                MessagePreferences.saveMessage(this.activity.getApplicationContext(), Integer.toString(this.activity.userDetail.getUserId()), "0");
                CoinPreferences.saveCoin(this.activity.getApplicationContext(), this.activity.chartboostId);
                Log.v("Coin1", CoinPreferences.getCoin(this.activity.getApplicationContext()));
                Log.v("Coin2", this.activity.chartboostId);
                Intent intent = this.activity.getIntent();
                String action = intent.getAction();
                Intent intent2 = new Intent(this.activity, RecentChatList.class);
                if (Intent.ACTION_VIEW.equals(action)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        Log.v("URLSCHEME", uri.toString());
                        Log.v("URLSCHEME1", "" + uri.getHost());
                        String data = uri.getHost();
                        intent2.putExtra("cust", data);
                    }
                }
                this.activity.startActivity(intent2);
                this.activity.finish();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is called with new String[0], so the varargs array is a String[] and this cast
        // holds.
        return requestDate((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread, so the activity and its intents can be used here.
        onDateResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
