/*
 * Builds a join request for a group and posts it, then hands the raw response to
 * SelectGroupUserList. The selected ids are joined with commas into "membe_ids", sent with the
 * group id and type 1. Network errors are printed and reported on the UI thread through
 * JoinErrorRunnable.
 */
package com.velrimex.meter;

import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.messaging.HttpPoster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class JoinGroupRunnable implements Runnable {
    final  SelectGroupUserList userList;

    JoinGroupRunnable(SelectGroupUserList userList){
        this.userList=userList;
    }

    @Override
    public void run() {
        //save selected ids in comma seperated mode
        String selectedId = null;
        // Joins the ids with commas, e.g. ids 3, 7 and 9 give "3,7,9"; an empty selection leaves
        // selectedId null, so the pair carries a null value.
        for (int i = 0; i < userList.selectedIds.size(); i++) {
            if (selectedId == null) {
                selectedId = userList.selectedIds.get(i)
                        + "";
            } else {
                selectedId = selectedId + "," + userList.selectedIds.get(i)
                        + "";
            }
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userList.group.getId()
                + ""));
        params.add(new BasicNameValuePair("type", 1
                + ""));
        params.add(new BasicNameValuePair("membe_ids", selectedId));

        AppLog.log(
                "SelectGroupUserList",
                "Params :: "
                        + params.toString());
        HttpPoster poster = new HttpPoster();
        try {
            // post blocks until the reply arrives, so run must be called off the UI thread; the
            // response goes to onJoinResponse as returned.
            String response = poster.post("https://api.example/join_unjoin_group.php", params);
            userList.onJoinResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from onJoinResponse, is printed and then reported on
            // the UI thread.
            userList.runOnUiThread(new JoinErrorRunnable(this, e));
        }
    }
}
