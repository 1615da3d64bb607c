/*
 * Sends one chat message to the personal or the group endpoint, chosen by isGroup, and passes the
 * owner's current message counter as fmsg. The reply is parsed into a ServerResponse, and its
 * MessageModel is saved through a BlockedUserStore opened on the owner's activity. The listener is
 * then called on this thread, and a failed response also posts a connection toast to the owner's
 * handler. Any exception is logged and swallowed, so the steps after it are skipped.
 */
package com.velrimex.meter.messaging;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runnable that posts a personal or group message to the server.
 */
class SendMessageTask implements Runnable {
    final ServerRequests owner;
    private final String userId;
    private final String friendId;
    private final String message;
    private final String type;
    private final boolean isGroup;

    SendMessageTask(ServerRequests owner, String userId, String friendId, String message, String type, boolean isGroup) {
        this.owner = owner;
        this.userId = userId;
        this.friendId = friendId;
        this.message = message;
        this.type = type;
        this.isGroup = isGroup;
    }

    @Override
    public void run() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("friend_id", friendId));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("type", type));
        // The counter is read when the task runs, not when it is built, so any change made before
        // run is reflected.
        params.add(new BasicNameValuePair("fmsg", Integer
                .toString(owner.messageCounter)));

        try {
            String json = "";
            HttpPoster poster = new HttpPoster();

            if (!isGroup) {
                json = poster.post("https://api.example/message.php", params);
                AppLog.log("SEND_MESSAGE", "Personal Message Sent");

            } else {
                json = poster.post("https://api.example/message_group.php", params);
                AppLog.log("SEND_MESSAGE", "Group Message Sent");
            }

            ServerResponse response = new ServerResponse(json, true);
            MessageModel model = response.getMessageModel();
            AppLog.log("Send Message Response", model.getMessageId() + "");
            // Saving comes before the success check, so the model is stored even when the response
            // reports failure.
            BlockedUserStore store = new BlockedUserStore(owner.activity);
            store.open();
            store.save(model);
            store.close();

            // The listener is called only while the owner's activity is non-null.
            if (null != owner.activity) {
                if (null != owner.listener) {
                    owner.listener.onResponse(response);
                }
            }

            // A toast needs a Looper, so it is shown on the owner's handler thread.
            if (!response.success) {
                owner.handler.post(new NoMessageConnectionToastTask(owner.activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("Send Message Exception", e.toString() + "");
        }
    }

}
