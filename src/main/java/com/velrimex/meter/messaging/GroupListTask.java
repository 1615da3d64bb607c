/*
 * Downloads a user's group list and stores each group in BlockedUserStore on the thread
 * ServerRequests.fetchGroupList starts. Nothing is reported to a listener; the store is the only
 * output.
 */
package com.velrimex.meter.messaging;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class GroupListTask implements Runnable {
    final ServerRequests owner;
    private final String id;

    GroupListTask(ServerRequests owner, final String id) {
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
                    "https://api.example/grouplist.php",
                    nameValuePairs);
            ServerResponse response = new ServerResponse(responseString, true);
            // Only a reply that ServerResponse marks as success is stored; otherwise the reply is
            // dropped silently.
            if (response.success) {
                List<UserDetail> groups = response.getGroupList();
                final BlockedUserStore blockedUserStore = new BlockedUserStore(
                        owner.activity);
                blockedUserStore.open();
                // Groups are inserted one by one in list order between open and close; an empty
                // list just opens and closes the store.
                for (int i = 0; i < groups.size(); i++) {
                    blockedUserStore.insertGroup(groups.get(i));
                }
                blockedUserStore.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
