package com.velrimex.meter.other;

import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.util.UserPrefs;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the install referrer with the GCM id (and the user id once registered) to the coin
 * server. Runs after GcmReferrerTask on the serial executor, so deviceId is set. The reply is not
 * read.
 */
class InstallReferrerTask extends AsyncTask<Void, Void, Void> {
    final RefReceiver owner;

    InstallReferrerTask(RefReceiver owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.repository = new UserPrefs(owner.context);
        owner.userDetail = owner.repository.getUser();
        List<NameValuePair> query = new LinkedList<NameValuePair>();
        query.add(new BasicNameValuePair("reffer", owner.referrer));
        query.add(new BasicNameValuePair("regid", owner.deviceId));
        if (owner.userDetail.getUserId() != -1) {
            query.add(new BasicNameValuePair("uid", Integer.toString(owner.userDetail.getUserId())));
        }
        String url = "http://service.example/accesscoin.php?" + URLEncodedUtils.format(query, "UTF-8");
        Log.v("SET INSTALL REFFER", url);
        try {
            new DefaultHttpClient().execute(new HttpGet(url)).getEntity().consumeContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
