/*
 * Creates a chat group for SelectGroupUserList. It posts the user id, group name, optional image
 * and comma-joined member ids to the create-group endpoint, then parses the JSON reply. On success
 * it stores the returned group in groupStore and calls onGroupCreated. A false success flag or any
 * exception, whether from the network, the JSON or the store, ends in onCreateFailed.
 */
package com.velrimex.meter;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class CreateGroupRunnable implements Runnable {
    final SelectGroupUserList activity;

    CreateGroupRunnable(SelectGroupUserList activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The id is sent as its decimal string, e.g. 17 becomes "17".
        params.add(new BasicNameValuePair("id", new StringBuilder(
                String.valueOf(this.activity.userDetail.getUserId())).toString()));
        params.add(new BasicNameValuePair("name", this.activity.groupName));
        // A null image is sent as an empty string rather than left out.
        params.add(new BasicNameValuePair("image",
                this.activity.groupImage == null ? "" : this.activity.groupImage));
        // ids stays null for an empty selection, so the members pair is then added with a null
        // value; selected ids 4, 9 and 12 give "4,9,12".
        String ids = null;
        for (int i = 0; i < this.activity.selectedIds.size(); i++) {
            if (ids == null) {
                ids = new StringBuilder(String.valueOf(this.activity.selectedIds
                        .get(i))).toString();
            } else {
                ids = new StringBuilder(String.valueOf(ids)).append(",")
                        .append(this.activity.selectedIds.get(i)).toString();
            }
        }
        params.add(new BasicNameValuePair("membe_ids", ids));
        HttpPoster poster = new HttpPoster();
        try {
            String response = poster.post(
                    "https://chat.example/create_group.php",
                    params);
            AppLog.log("SelectGroupUserList", "Getting response :: " + response);
            JSONObject js = new JSONObject(response);
            // A reply whose success flag is false is reported as a failure.
            if (js.getBoolean("success")) {
                UserDetail detail = new UserDetail();
                // The group fields come from the details object; any missing key throws and is
                // handled as a failure.
                JSONObject details = js.getJSONObject("details");
                detail.setUserId(details.getInt("id"));
                detail.setName(details.getString("name"));
                detail.setAdminId(details.getInt("admin_id"));
                detail.setImage(details.getString("image"));
                // The store is opened for this one insert and closed right after it.
                this.activity.groupStore.open();
                AppLog.log("SelectGroupUserList", "Inserting New Group :: "
                        + detail.getName());
                this.activity.groupStore.insertGroup(detail);
                AppLog.log("SelectGroupUserList", "Group Create Successfully");
                this.activity.groupStore.close();
                this.activity.onGroupCreated();
            } else {
                this.activity.onCreateFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.onCreateFailed();
        }
    }
}
