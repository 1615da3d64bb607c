/*
 * Loads the like count and liked flag for a profile in the background and shows them on the user
 * detail screen. onPreExecute builds a progress dialog. doInBackground posts the user and like ids
 * and writes the reply into the activity's likeCount and likedFlag fields. onPostExecute reads
 * those fields back to update the like button and count text. The fields are the state shared
 * between the background and UI steps and hold fresh values only when the returned code is "0".
 */
package com.velrimex.meter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.register.DelayedDismisser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class LikeCounterTask extends AsyncTask {

  final UserDetailActivity activity;
  String userId;
  String likeId;
  String responseCode;
  ProgressDialog progressDialog;

  public LikeCounterTask(UserDetailActivity activity, String userId, String likeId) {
    this.activity = activity;
    this.userId = userId;
    this.likeId = likeId;
  }

  /* Get Like Counter */
  protected String fetchLikeCounter(String... params) {
    // The params passed to execute are not read; the request uses the ids given to the
    // constructor.
    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    postParameters.add(new BasicNameValuePair("uid", userId));
    postParameters.add(new BasicNameValuePair("like_id", likeId));

    HttpPoster httpPoster = new HttpPoster();
    String httpResponse = null;

    try {
      httpResponse = httpPoster.post("https://server.example/get_like.php?", postParameters);
      Log.v("Response String", "" + httpResponse);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Only the first array element is read, and any exception while parsing or reading its fields
    // returns "1".
    try {
      Log.v("Get Like Counter JSON", httpResponse);
      JSONArray serverResponses = new JSONArray(httpResponse);
      JSONObject response = serverResponses.getJSONObject(0);
      responseCode = response.getString("code");

      if (responseCode.equals("0")) {
        activity.likeCount = response.getString("cnt"); // Likes Count
        activity.likedFlag = response.getString("flag");
      }
    } catch (Exception e) {
      Log.v("Get Like Counter", "Exception --->" + e.toString());
      return "1";
    }

    return responseCode;
  }

  /* Show Like Counter */
  protected void showResult(String result) {
    // Only code "0" shows the fetched count, and a liked flag of "1" switches to the liked image
    // and disables the button so it can no longer be pressed; any other result shows a count of 0.
    if (result.equals("0")) {
      if (activity.likedFlag.equals("1")) {
        activity.likeButton.setImageResource(R.drawable.liked_btn);
        activity.likeButton.setEnabled(false);
        activity.likeButton.setClickable(false);
      }

      activity.likeCountText.setText("" + activity.likeCount);
    } else {
      activity.likeCountText.setText("0");
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected String doInBackground(Object... params) {
    return this.fetchLikeCounter((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showResult((String) result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    progressDialog = new ProgressDialog(activity);
    progressDialog.setIcon(R.drawable.ic_launcher);
    progressDialog.setTitle(activity.getResources().getString(R.string.loading));
    progressDialog.setMessage(activity.getResources().getString(R.string.alert_please_wait));
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(true);
    progressDialog.setOnCancelListener(new LikeCounterCancelListener(this));

    // The dialog is shown only while the timeline list is empty, so a lookup on a screen that
    // already has timeline rows runs with no visible dialog.
    if (activity.timelineList.isEmpty()) {
      progressDialog.show();
    }
    DelayedDismisser.dismissAfterDelay(progressDialog, 5000L);
  }
}
