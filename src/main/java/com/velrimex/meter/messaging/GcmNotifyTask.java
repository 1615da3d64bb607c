/*
 * Background task that reports a device to the server with a GET to a fixed URL, taking the id and
 * uid query values from its execute arguments. doInBackground forwards the arguments to
 * notifyServer, which logs and swallows any failure of the request and returns an empty string
 * either way, so the caller cannot tell success from failure.
 */
package com.velrimex.meter.messaging;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends the GCM registration notice to the server.
 */
public class GcmNotifyTask extends AsyncTask {
    Context context;
    ChatImagePaths helper = new ChatImagePaths();
    String aliveUrl = "http://api.example/alivedevice.php";

    public GcmNotifyTask(Context cxt) {
        context = cxt;
    }

    // Reports the device ids to the server with a GET request.
    protected String notifyServer(String... params) {
        Log.d("GCMPostTask", "GCMの通知をサーバに送信");
        HttpClient httpclient = new DefaultHttpClient();
        // Only indexes 1 and 2 are read, and this runs outside the try, so fewer than three
        // arguments throw from this method; for {"x", "abc", "42"} the URL ends "?id=abc&uid=42".
        HttpGet httpget = new HttpGet(aliveUrl + "?id=" + params[1] + "&uid="
                + params[2]);
        try {
            httpclient.execute(httpget);
            Log.d("GCMPostTask", "GCMの通知をサーバに送信成功");

        } catch (ClientProtocolException e) {
            // getLocalizedMessage() can return null, so it is logged as text.
            Log.e("GCMPostTask", "" + e.getLocalizedMessage());
            Log.e("GCMPostTask", "ClientProtol Exception");
        } catch (IOException e) {
            Log.e("GCMPostTask", "" + e.getLocalizedMessage());
            Log.e("GCMPostTask", "IOException");
        } catch (Exception e) {
            Log.e("GCMPostTask", "" + e.getLocalizedMessage());
            Log.e("GCMPostTask", "Exception");
        }

        return "";
    }

    @Override
    protected Object doInBackground(Object... params) {
        return notifyServer((String[]) params);
    }
}
