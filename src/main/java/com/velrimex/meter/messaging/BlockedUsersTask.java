/*
 * Fetches the ids a user has blocked and copies them into the local BlockedUserStore on the thread
 * ServerRequests.fetchBlockedUsers starts. The reply is parsed as a JSON array; only when its
 * first element has code "0" is the store opened, each element's block_id inserted, and the store
 * closed. No listener is called, so callers learn of the result only through the store.
 */
package com.velrimex.meter.messaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velrimex.meter.database.BlockedUserStore;

class BlockedUsersTask implements Runnable {
    final ServerRequests owner;
    private final String id;

    BlockedUsersTask(ServerRequests owner, final String id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("id", this.id));
        final HttpPoster poster = new HttpPoster();
        try {
            String responseString = poster.post(
                    "https://api.example/get_block_user.php",
                    nameValuePairs);
            Log.v("GET_BLOCKED_USER", "Response :: " + responseString);
            if (owner.activity != null && responseString != null) {
                ServerResponse serverResponse = new ServerResponse(responseString, true);
                try {
                    // An empty array makes getJSONObject(0) throw, so nothing is stored and the
                    // error is only printed.
                    JSONArray response = new JSONArray(responseString);
                    JSONObject first = response.getJSONObject(0);
                    String statusCode = first.getString("code");
                    if (statusCode.equals("0")) {
                        final BlockedUserStore blockedUserStore = new BlockedUserStore(
                                owner.activity);
                        blockedUserStore.open();
                        // The loop starts at index 0, so the element carrying code must carry
                        // block_id too; for [{"code":"0","block_id":5},{"block_id":9}] it inserts
                        // 5 then 9.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            int blockId = jsonObject.getInt("block_id");
                            blockedUserStore.insertBlockedUser(blockId);
                        }
                        blockedUserStore.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
