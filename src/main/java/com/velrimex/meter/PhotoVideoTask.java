/*
 * Fetches the photo and video entries for a user in the background and shows them in the
 * activity's photo grid. doInBackground posts the user id, parses each element of the reply array
 * into a map in the activity's photoList and returns the reply code. onPostExecute then builds a
 * PhotosAdapter over photoList or shows a no-data alert. photoList is the state shared between the
 * steps, and onPreExecute also checks it to decide whether to show the progress dialog.
 */
package com.velrimex.meter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.adapters.PhotosAdapter;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.register.DelayedDismisser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class PhotoVideoTask extends AsyncTask {

  final UserDetailActivity activity;
  String userId;
  String responseCode;
  ProgressDialog progressDialog;

  public PhotoVideoTask(UserDetailActivity activity, String userId) {
    this.activity = activity;
    this.userId = userId;
  }

  /* Get Photo Video List */
  protected String fetchPhotoVideos(String... params) {
    // Only the user id is posted; the params passed to execute are not read.
    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    postParameters.add(new BasicNameValuePair("uid", userId));

    HttpPoster httpPoster = new HttpPoster();
    String httpResponse = null;

    try {
      httpResponse = httpPoster.post("https://server.example/get_photo_video.php", postParameters);
      Log.v("Response String", "" + httpResponse);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // An unparseable reply, an empty array or any missing key raises an exception here and returns
    // "1".
    try {
      Log.v("Get Photo Video JSON", httpResponse);
      JSONArray serverResponses = new JSONArray(httpResponse);
      JSONObject response = serverResponses.getJSONObject(0);
      responseCode = response.getString("code");

      // The old list is cleared only after the first element reports code "0", so a failed request
      // keeps the previous entries; a parse error later in the loop leaves the list partly
      // refilled.
      if (responseCode.equals("0")) {
        activity.photoList.clear();

        // Every element, including the first one that carried the code, becomes a grid entry: a
        // three-element reply yields three maps with the same six keys.
        for (int i = 0; i < serverResponses.length(); i++) {
          response = serverResponses.getJSONObject(i);
          HashMap<String, String> map = new HashMap<String, String>();

          map.put("id", response.getString("id"));
          map.put("uid", response.getString("uid"));
          map.put("text", response.getString("text"));
          map.put("type", response.getString("type"));
          map.put("time", response.getString("time"));
          map.put("url", response.getString("url"));

          activity.photoList.add(map);
        }
      }
    } catch (Exception e) {
      Log.v("Get Timeline", "Exception --->" + e.toString());
      return "1";
    }

    return responseCode;
  }

  /* Show Photo Video List */
  protected void showPhotoVideos(String result) {

    // The adapter gets the shared photoList, the default display's width and the current user's id
    // as a string.
    if (result.equals("0")) {
      PhotosAdapter adapter = new PhotosAdapter(activity.getLayoutInflater(), activity.getApplicationContext(), activity.photoList, activity.getWindowManager()
          .getDefaultDisplay().getWidth(), Integer.toString(activity.currentUser.getUserId()));
      activity.photoGridView.setAdapter(adapter);
      activity.photoGridView.setExpanded(true);
    } else {
      // Any result other than "0", a parse failure included, shows a non-cancelable alert whose OK
      // button only closes it.
      AlertDialog.Builder builder;
      builder = new AlertDialog.Builder(activity);
      builder.setIcon(R.drawable.ic_launcher);
      builder.setTitle(R.string.alert);
      builder.setMessage(activity.getResources().getString(R.string.no_data_found));
      builder.setCancelable(false);
      builder.setIcon(R.drawable.ic_launcher);
      builder.setNeutralButton(R.string.alert_ok, new PhotoVideoDialogOkListener(this));
      builder.show();
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected String doInBackground(Object... params) {
    return fetchPhotoVideos((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    showPhotoVideos((String) result);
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
    progressDialog.setOnCancelListener(new PhotoVideoCancelListener(this));

    // The dialog is shown only for the first load, while photoList is still empty.
    if (activity.photoList.isEmpty()) {
      progressDialog.show();
    }
    DelayedDismisser.dismissAfterDelay(progressDialog, 5000L);
  }
}
