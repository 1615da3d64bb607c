/*
 * Posts a user id to the last-seen endpoint on the calling thread and hands the raw reply, wrapped
 * in a ServerResponse, to the listener of its ServerRequests owner.
 */
package com.velrimex.meter.messaging;

import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runnable that checks last seen
 */
class FetchLastSeenTask implements Runnable {
    final ServerRequests owner;
    private final String userId;

    FetchLastSeenTask(ServerRequests owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void run() {
        // With no network it logs and returns without calling the listener, so the caller gets no
        // response at all.
        if (!CommonUtils.isNetworkAvailable(owner.activity)) {
            AppLog.log("No Internet Connections", "No Internet Connection");
            return;
        }

        List<NameValuePair> params;
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", userId));

        try {
            HttpPoster post = new HttpPoster();
            String result = post.post("https://api.example/last_seen_get.php", params);

            ServerResponse response = new ServerResponse(result, true);

            AppLog.log("getLastSeen", result);

            // The listener runs directly on this task's thread, not through a handler; any
            // exception, including one from the listener, is only printed.
            if (owner.activity != null && owner.listener != null) {
                owner.listener.onResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
