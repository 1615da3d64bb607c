/*
 * Loads one page of the shared timeline and shows it in the RecentChatList list view. onPreExecute
 * shows a progress dialog, doInBackground runs fetchTimeline, which posts through HttpPoster and
 * parses the JSON array into rows and rowDetails, and onPostExecute runs showTimeline, which
 * merges them into chatList.timelineList and timelineUserDetailList and installs a
 * TimelineAdapter. The page offset is the current size of timelineList, and canLoadMoreTimeline is
 * cleared when a page fails or nothing is loaded.
 */
package com.velrimex.meter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.register.DelayedDismisser;
import com.velrimex.meter.util.MessageTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class LoadTimelineTask extends AsyncTask {

    final RecentChatList chatList;
    ProgressDialog progressDialog;
    String userId;
    String resultCode;
    /**
     * refresh makes showTimeline replace the existing timeline instead of appending, but only when
     * the server code was "0".
     */
    boolean refresh;
    // The page read in the background; showTimeline adds it to the lists the adapter reads.
    final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    final ArrayList<UserDetail> rowDetails = new ArrayList<UserDetail>();


    public LoadTimelineTask(RecentChatList chatList, String userId, boolean refresh) {
        this.chatList = chatList;
        this.userId = userId;
        this.refresh = refresh;
    }

    /**
     * Background step whose arguments are not read; it returns "1" on any parse failure and
     * otherwise the server's own code, so a code such as "2" reaches showTimeline unchanged.
     */
    protected String fetchTimeline(String... params) {

        List parametersList = new ArrayList();

        parametersList.add(new BasicNameValuePair("uid", "all"));
        // start is the number of rows already held; with refresh the old rows are cleared only
        // afterwards in showTimeline, so refreshing 50 rows still sends start=50.
        parametersList.add(new BasicNameValuePair("start", "" + chatList.timelineList.size()));

        HttpPoster httpPoster = new HttpPoster();
        String resultJSON = null;

        try {
            resultJSON = httpPoster.post("https://api.example/get_timeline.php?", parametersList);
            Log.v("Response String", "" + resultJSON);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.v("Get Timeline JSON", resultJSON);

            JSONArray resultObj = new JSONArray(resultJSON);
            resultCode = resultObj.getJSONObject(0).getString("code");

            if (resultCode.equals("0")) {
                // Rows are read from index 0, so the element carrying "code" must also have every
                // timeline field.
                for (int i = 0; i < resultObj.length(); i++) {

                    JSONObject currentObject = resultObj.getJSONObject(i);

                    UserDetail userDetail = new UserDetail();
                    HashMap<String, String> map = new HashMap<String, String>();


                    map.put("id", currentObject.getString("user_id"));

                    MessageTranslator messageTranslator = new MessageTranslator();
                    Locale locale = Locale.getDefault();

                    // Text is translated only when the default locale is exactly ja_JP.
                    if (locale.toString().equals("ja_JP")) {
                        map.put("text", messageTranslator.translate(currentObject.getString("text"), locale.toString()));
                    } else {
                        map.put("text", currentObject.getString("text"));
                    }
                    map.put("type", currentObject.getString("type"));
                    map.put("timeline_url", currentObject.getString("timeline_url"));
                    map.put("time", currentObject.getString("time"));
                    // id and uid both hold user_id.
                    map.put("uid", currentObject.getString("user_id"));
                    map.put("name", currentObject.getString("name"));
                    map.put("status", currentObject.getString("status"));
                    map.put("image", currentObject.getString("image"));
                    map.put("phone", currentObject.getString("phone"));
                    map.put("phone_code", currentObject.getString("phone_code"));
                    map.put("email", currentObject.getString("email"));
                    map.put("online", currentObject.getString("online"));
                    map.put("gender", currentObject.getString("gender"));
                    map.put("location", currentObject.getString("location"));
                    map.put("dob", currentObject.getString("dob"));
                    map.put("work", currentObject.getString("work"));
                    map.put("blood_type", currentObject.getString("blood_type"));

                    rows.add(map);

                    // parseInt throws on a non-numeric user_id; rows already added stay in the
                    // buffers and are merged later.
                    userDetail.setId(Integer.parseInt(currentObject.getString("user_id")));
                    userDetail.setName(currentObject.getString("name"));
                    userDetail.setStatus(currentObject.getString("status"));
                    userDetail.setLocation(currentObject.getString("location"));
                    userDetail.setCountry(currentObject.getString("gender"));
                    userDetail.setDob(currentObject.getString("dob"));
                    userDetail.setImage(currentObject.getString("image"));
                    userDetail.setAddress(currentObject.getString("phone"));
                    userDetail.setPhoneCode(currentObject.getString("phone_code"));
                    userDetail.setPhone(currentObject.getString("email"));
                    userDetail.setCount(0);

                    rowDetails.add(userDetail);

                }

            }
        } catch (Exception e) {
            Log.v("Get Timeline", "Exception --->" + e.toString());
            return "1";
        }


        return resultCode;
    }

    protected void showTimeline(String result) {

        // This checks the resultCode field, not result: if the code was "0" but a later row
        // failed, result is "1" yet the old list is still cleared and the partial page shown.
        if (refresh && "0".equals(resultCode)) {
            chatList.timelineList.clear();
            chatList.timelineUserDetailList.clear();
        }
        chatList.timelineList.addAll(rows);
        chatList.timelineUserDetailList.addAll(rowDetails);

        chatList.userListView.onLoadMoreComplete();



        // A failed page stops further timeline paging.
        if (result.equals("1")) {
            chatList.canLoadMoreTimeline = false;
        }

        // With nothing loaded the views are left as they were and paging stops.
        if (chatList.timelineList.size() > 0) {


            chatList.timelineAdapter = new com.velrimex.meter.adapters.TimelineAdapter(chatList.getLayoutInflater(), chatList.timelineUserDetailList, chatList.getApplicationContext(), chatList.timelineList);

            chatList.userListView.setAdapter(chatList.timelineAdapter);


            chatList.listModeButton.setVisibility(View.VISIBLE);
            chatList.gridModeButton.setVisibility(View.VISIBLE);
            chatList.userGridView.setVisibility(View.GONE);
            chatList.timelineModeButton.setVisibility(View.GONE);
            chatList.mapContainer.setVisibility(View.GONE);
            chatList.userListView.setVisibility(View.VISIBLE);


            chatList.filterButton.setVisibility(View.GONE);
            chatList.searchButton.setVisibility(View.GONE);

            // With more than 100 rows the list moves to size minus 100, so 150 rows select row 50;
            // there is no flag here to keep the position.
            if (chatList.timelineList.size() > 100) {
                chatList.userListView.setSelection((chatList.timelineList.size()) - 100);
                chatList.timelineAdapter.notifyDataSetChanged();
                chatList.timelineAdapter.notifyDataSetInvalidated();

            }

        }else{
            chatList.canLoadMoreTimeline = false;
        }



        if (progressDialog != null) {
            progressDialog.dismiss();
            
        }
    }


    @Override
    protected Object doInBackground(Object... params) {
        return fetchTimeline((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showTimeline((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        // Same dialog setup as the user loader: not cancelable with the back key, closed after
        // 5000 ms by DelayedDismisser, and the cancel listener closes the screen.
        progressDialog = new ProgressDialog(chatList);
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setTitle(chatList.getString(R.string.loading));
        progressDialog.setMessage(chatList.getString(R.string.alert_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new LoadTimelineCancelListener(this));
        progressDialog.show();
        DelayedDismisser.dismissAfterDelay(progressDialog, 5000);

    }

}
