/*
 * Loads one page of a user's timeline in the background and appends it to the user detail screen's
 * list. doInBackground posts the user id and an offset, then parses each reply element into a
 * string map and a UserDetail. It adds them only to this task's own rows and rowDetails, not to
 * the activity's lists. onPostExecute merges them into the activity's timelineList and
 * timelineItems, clearing both first on a successful refresh, and rebuilds the adapter. A failed
 * page stops further paging through the static canLoadMore flag.
 */
package com.velrimex.meter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.adapters.TimelineAdapter;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.register.DelayedDismisser;
import com.velrimex.meter.util.MessageTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class TimelineTask extends AsyncTask {

  final UserDetailActivity activity;
  String userId;
  String responseCode;
  ProgressDialog progressDialog;
  /**
   * True requests offset 0 and, on a successful reply, replaces the current rows; false appends
   * after them.
   */
  boolean refresh;
  // The page read in the background; showTimeline adds it to the lists the adapter reads.
  final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
  final ArrayList<UserDetail> rowDetails = new ArrayList<UserDetail>();

  public TimelineTask(UserDetailActivity activity, String userId, boolean refresh) {
    this.activity = activity;
    this.userId = userId;
    this.refresh = refresh;
  }

  /* Get Timeline List */
  protected String fetchTimeline(String... params) {
    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    postParameters.add(new BasicNameValuePair("uid", userId));
    // The offset is the number of rows already loaded: with 20 rows held, the next request starts
    // at 20; a refresh starts at 0.
    postParameters.add(new BasicNameValuePair("start", (refresh ? 0 : activity.timelineList.size()) + ""));

    HttpPoster httpPoster = new HttpPoster();
    String httpResponse = null;

    try {
      httpResponse = httpPoster.post("https://server.example/get_timeline.php?", postParameters);
      Log.v("Response String", "" + httpResponse);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The reply must be a non-empty JSON array whose first element carries code; with code "0"
    // every element, the first included, is read as a timeline row.
    try {
      Log.v("Get Timeline JSON", httpResponse);
      JSONArray serverResponses = new JSONArray(httpResponse);
      JSONObject response = serverResponses.getJSONObject(0);
      responseCode = response.getString("code");

      if (responseCode.equals("0")) {
        for (int i = 0; i < serverResponses.length(); i++) {
          response = serverResponses.getJSONObject(i);
          UserDetail friend = new UserDetail();
          HashMap<String, String> map = new HashMap<String, String>();

          // The user id is stored under both id and uid.
          map.put("id", response.getString("user_id"));

          MessageTranslator messageTranslator = new MessageTranslator();
          Locale currentLocale = Locale.getDefault();

          // Only when the default locale string is exactly ja_JP is the text passed through
          // MessageTranslator; every other locale keeps the server text.
          if (currentLocale.toString().equals("ja_JP")) {
            map.put("text", messageTranslator.translate(response.getString("text"), currentLocale.toString()));
          } else {
            map.put("text", response.getString("text"));
          }

          map.put("type", response.getString("type"));
          map.put("timeline_url", response.getString("timeline_url"));
          map.put("time", response.getString("time"));
          map.put("uid", response.getString("user_id"));
          map.put("name", response.getString("name"));
          map.put("status", response.getString("status"));
          map.put("image", response.getString("image"));
          map.put("phone", response.getString("phone"));
          map.put("phone_code", response.getString("phone_code"));
          map.put("email", response.getString("email"));
          map.put("online", response.getString("online"));
          map.put("gender", response.getString("gender"));
          map.put("location", response.getString("location"));
          map.put("dob", response.getString("dob"));
          map.put("work", response.getString("work"));
          map.put("blood_type", response.getString("blood_type"));

          rows.add(map);

          // A non-numeric user_id throws here and fails the whole page through the outer catch.
          friend.setUserId(Integer.parseInt(response.getString("user_id")));

          // A JSON null read through getString comes back as the text "null", so only a real
          // gender value adds the suffix to the name.
          if (!response.getString("gender").equals("null")) {
            friend.setName(response.getString("name") + "\u6027\u5225:");
          } else {
            friend.setName(response.getString("name"));
          }

          friend.setOccupation(response.getString("status"));
          friend.setGender(response.getString("location"));
          friend.setCountry(response.getString("gender"));
          friend.setRegion(response.getString("dob"));

          // The age is the first element of calculateAgeParts for the dob. It is appended only
          // when it is not "0" and the gender equals the localized male string. Any exception here
          // is swallowed, so the row keeps the name set above.
          if (response.getString("dob") != null && !response.getString("dob").equals("")) {
            try {
              String dayOfBirthInString = activity.calculateAgeParts(response.getString("dob"))[0].toString();

              if (!dayOfBirthInString.equals("0")) {
                if (!response.getString("gender").equals("null")) {
                  if (response.getString("gender").equals(activity.getResources().getString(R.string.male))) {
                    friend.setName(response.getString("name") + "\u6027\u5225:" + " \u5e74\u9f62:"
                        + activity.calculateAgeParts(response.getString("dob"))[0].toString());
                  }
                }
              }
            } catch (Exception e) {
            }
          }

          friend.setEmail(response.getString("image"));
          friend.setAddress(response.getString("phone"));
          friend.setCity(response.getString("phone_code"));
          friend.setPhone(response.getString("email"));
          // Every timeline row gets level 0.
          friend.setLevel(0);

          rowDetails.add(friend);
        }
      }
    } catch (Exception e) {
      // A missing field or a bad reply makes the whole page count as failed, even though rows
      // read before the error are still added to both lists.
      Log.v("Get Timeline", "Exception --->" + e.toString());
      return "1";
    }

    return responseCode;
  }

  /* Show Timeline List */
  protected void showTimeline(String result) {
    // The clear checks responseCode, not result, so a refresh whose first element gave code "0"
    // but failed later still drops the old rows before the partial ones are added.
    if (refresh && "0".equals(responseCode)) {
      activity.timelineList.clear();
      activity.timelineItems.clear();
    }
    activity.timelineList.addAll(rows);
    activity.timelineItems.addAll(rowDetails);

    // The list view is told the load finished on every outcome, before the adapter is rebuilt.
    activity.timelineListView.onLoadMoreComplete();

    if (result.equals("0")) {
      // Each successful page sets a new adapter over the full merged lists.
      activity.timelineAdapter = new TimelineAdapter(activity.getLayoutInflater(), activity.timelineItems, activity.getApplicationContext(), activity.timelineList);
      activity.timelineListView.setAdapter(activity.timelineAdapter);

      // Past 100 rows the list selects the row 100 from the end: with 130 rows it selects position
      // 30, leaving the last 100 rows from there on.
      if (activity.timelineList.size() > 100) {
        activity.timelineListView.setSelection(activity.timelineList.size() - 100);
        activity.timelineAdapter.notifyDataSetChanged();
        activity.timelineAdapter.notifyDataSetInvalidated();
      }
    } else {
      // On failure canLoadMore is cleared, so no more pages are asked for, and the alert is shown
      // only when there is nothing to display.
      UserDetailActivity.canLoadMore = false;

      if (activity.timelineList.isEmpty()) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.alert);
        builder.setMessage(activity.getResources().getString(R.string.timeline_not_found));
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setNeutralButton(R.string.alert_ok, new TimelineDialogOkListener(this));
        builder.show();
      }
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected String doInBackground(Object... params) {
    return fetchTimeline((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    showTimeline((String) result);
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
    progressDialog.setOnCancelListener(new TimelineCancelListener(this));

    // Only a load that starts with an empty list shows the dialog; later pages and refreshes of a
    // filled list load without it.
    if (activity.timelineList.isEmpty()) {
      progressDialog.show();
    }
    DelayedDismisser.dismissAfterDelay(progressDialog, 5000L);
  }
}
