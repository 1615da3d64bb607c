/*
 * Sends uid and flag to the block-timeline endpoint on the thread ServerRequests.blockTimeline
 * starts for it. The body is logged, and when the owner still has an activity and the body is not
 * null it becomes a ServerResponse given to the listener, called directly on this worker thread.
 */
package com.velrimex.meter.messaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.velrimex.meter.util.AppLog;

class BlockTimelineTask implements Runnable {
    final ServerRequests owner;
    private final String uid;
    private final String flag;

    BlockTimelineTask(ServerRequests owner, final String uid, final String flag) {
        this.owner = owner;
        this.uid = uid;
        this.flag = flag;
    }

    @Override
    public void run() {
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("uid", this.uid));
        nameValuePairs.add(new BasicNameValuePair("flag", this.flag));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/block_timeline.php",
                    nameValuePairs);
            AppLog.log("BLOCK_TIMELINE", "Response :: " + responseString);
            if (owner.activity != null && responseString != null) {
                ServerResponse serverResponse = new ServerResponse(responseString, true);
                if (owner.listener != null) {
                    owner.listener.onResponse(serverResponse);
                }
            }

        } catch (Exception e) {
            // Network and listener exceptions end here and are only printed; no failure response
            // reaches the listener.
            e.printStackTrace();
        }
    }
}
