/*
 * Posts a block or unblock request for one user to the block-user endpoint on a worker thread
 * started by ServerRequests.blockProfile. A non-null body is wrapped in a ServerResponse and
 * passed to the listener on that same worker thread, provided the owner has an activity and a
 * listener.
 */
package com.velrimex.meter.messaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.velrimex.meter.util.AppLog;

class BlockUserTask implements Runnable {
    final ServerRequests owner;
    private final String id;
    private final String blockUserId;
    /**
     * Holds the flag argument of blockProfile; it is sent under the key status.
     */
    private final String status;

    BlockUserTask(ServerRequests owner, final String id, final String blockUserId, final String status) {
        this.owner = owner;
        this.id = id;
        this.blockUserId = blockUserId;
        this.status = status;
    }

    @Override
    public void run() {
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("id", this.id));
        nameValuePairs.add(new BasicNameValuePair("block_user_id", this.blockUserId));
        nameValuePairs.add(new BasicNameValuePair("status", this.status));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/block_user.php",
                    nameValuePairs);
            AppLog.log("BLOCK_UNBLOCK", "Response :: " + responseString);
            if (owner.activity != null && responseString != null) {
                ServerResponse serverResponse = new ServerResponse(responseString, true);
                if (owner.listener != null) {
                    owner.listener.onResponse(serverResponse);
                }
            }

        } catch (Exception e) {
            // Failures are printed only; the listener gets no callback.
            e.printStackTrace();
        }
    }
}
