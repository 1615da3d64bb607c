/*
 * Posts a group id and member ids to the join/unjoin endpoint and reports the outcome to the
 * ServerRequests listener. A non-null reply is wrapped and delivered through ExitGroupResultTask
 * on the owner's handler. A null reply or any exception instead calls the listener with null,
 * directly on the running thread.
 */
package com.velrimex.meter.messaging;

import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runnable to remove and exit group task
 */
class RemoveAndExitGroupTask implements Runnable {
    final ServerRequests owner;
    private final String groupId;
    private final String memberIds;

    RemoveAndExitGroupTask(ServerRequests owner, String groupId, String memberIds) {
        this.owner = owner;
        this.groupId = groupId;
        this.memberIds = memberIds;
    }

    @Override
    public void run() {
        HttpPoster httpPoster;
        httpPoster = new HttpPoster();
        List<NameValuePair> params;
        params = new ArrayList<>();

        params.add(new BasicNameValuePair("id", groupId));
        params.add(new BasicNameValuePair("membe_ids", memberIds));
        try {
            String result = httpPoster.post(
                    "https://api.example/join_unjoin_group_2.php", params);
            if (result != null) {
                ServerResponse response = new ServerResponse(result, true);

                AppLog.log("removeAndExitGroup", result);
                // exit group result
                owner.handler.post(new ExitGroupResultTask(this, response));
                // Returning here stops the null fallback below from also firing after a successful
                // post.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // no result.
        if (owner.listener != null) {
            owner.listener.onResponse(null);
        }

    }
}
