/*
 * Sends a like for a profile in the background and updates the like button and count from the
 * reply. onPreExecute prepares a progress dialog. doInBackground posts the user and like ids and
 * writes the returned count and flag into the activity's likeCount and likedFlag. onPostExecute
 * reads them back on the UI thread. A failed like shows a try-again toast rather than resetting
 * the count.
 */
package com.velrimex.meter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.register.DelayedDismisser;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class LikeUserTask extends AsyncTask {

  final UserDetailActivity activity;
  String userId;
  String likeId;
  String responseCode;
  ProgressDialog progressDialog;

  public LikeUserTask(UserDetailActivity activity, String userId, String likeId) {
    this.activity = activity;
    this.userId = userId;
    this.likeId = likeId;
  }

  /* Like User */
  protected String likeUser(String... params) {
    // The params passed to execute are not read; userId and likeId come from the constructor.
    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    postParameters.add(new BasicNameValuePair("uid", userId));
    postParameters.add(new BasicNameValuePair("like_id", likeId));

    HttpPoster httpPoster = new HttpPoster();
    String httpResponse = null;

    try {
      httpResponse = httpPoster.post("https://server.example/user_like.php?", postParameters);
      Log.v("Response String", "" + httpResponse);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The reply must be a JSON array whose first object carries code, and code "0" also needs cnt
    // and flag; a missing field or an unparseable reply returns "1".
    try {
      Log.v("Like User JSON", httpResponse);
      JSONArray serverResponses = new JSONArray(httpResponse);
      JSONObject response = serverResponses.getJSONObject(0);
      responseCode = response.getString("code");

      if (responseCode.equals("0")) {
        activity.likeCount = response.getString("cnt"); // Likes Count
        activity.likedFlag = response.getString("flag");
      }
    } catch (Exception e) {
      Log.v("Like User", "Exception --->" + e.toString());
      return "1";
    }

    return responseCode;
  }

  /* Show Like Result */
  protected void showLikeResult(String result) {
    // On success the count text takes the new total and a flag of "1" locks the button in the
    // liked state; on failure the count shown is left as it was.
    if (result.equals("0")) {
      if (activity.likedFlag.equals("1")) {
        activity.likeButton.setImageResource(R.drawable.liked_btn);
        activity.likeButton.setEnabled(false);
        activity.likeButton.setClickable(false);
      }
      activity.likeCountText.setText("" + activity.likeCount);
    } else {
      CommonUtils.showToast(activity.getResources().getString(R.string.please_try_again), activity.getApplicationContext());
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected String doInBackground(Object... params) {
    return this.likeUser((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showLikeResult((String) result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    progressDialog = new ProgressDialog(activity);
    progressDialog.setIcon(R.drawable.ic_launcher);
    progressDialog.setTitle(activity.getResources().getString(R.string.like_user));
    progressDialog.setMessage(activity.getResources().getString(R.string.alert_please_wait));
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(true);
    progressDialog.setOnCancelListener(new LikeUserCancelListener(this));

    // The progress dialog appears only when no timeline rows are loaded yet, but it is handed to
    // DelayedDismisser with 5000L either way.
    if (activity.timelineList.isEmpty()) {
      progressDialog.show();
    }
    DelayedDismisser.dismissAfterDelay(progressDialog, 5000L);
  }
}
