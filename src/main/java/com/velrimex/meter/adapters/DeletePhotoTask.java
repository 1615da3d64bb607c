/*
 * Deletes one photo on the server in the background and updates the PhotosAdapter when the server
 * reports success. onPreExecute shows a non-cancelable progress dialog on the UI thread.
 * doInBackground posts the photo's id through requestDelete and reduces the JSON reply to a code
 * string. onPostExecute hands that code to showResult, which dismisses the dialog and, on code
 * "0", removes the row at position and refreshes the list. Any network or parse failure comes out
 * as "1", which shows the server-error toast.
 */
package com.velrimex.meter.adapters;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velrimex.meter.R;
import com.velrimex.meter.messaging.HttpPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Async task for deleting Photos from server
 * 
 */
class DeletePhotoTask extends AsyncTask {

    final PhotosAdapter adapter;
    String code;
	ProgressDialog progressDialog;
	int position;

	public DeletePhotoTask(PhotosAdapter photosAdapter, int position) {
		this.adapter = photosAdapter;
		this.position = position;
	}

	protected String requestDelete(String... urls) {

		HttpPoster poster = new HttpPoster();
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("id",
				(String) ((HashMap) adapter.photos.get(position)).get("id")));

		List nameValuePairsTest = new LinkedList();
		nameValuePairsTest.add(new BasicNameValuePair("id",
				(String) ((HashMap) adapter.photos.get(position)).get("id")));

		String response = null;
		// the request is retried once on failure
		try {
			response = poster.post("https://api.example/del_timeline.php?",
					nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				response = poster.post(
						"https://api.example/del_timeline.php?", nameValuePairs);
			} catch (Exception retryException) {
				retryException.printStackTrace();
			}
		}

		// Three cases throw inside this block and end in "1": a null response after both posts
		// fail, a reply that is not a JSON array, or a missing code field.
		try {
			Log.v("DELETE_TIMELINE JSON", response);
			JSONArray jArray = new JSONArray(response);
			// Only the first element of the array is read, and its code field becomes the task
			// result.
			JSONObject jObject = jArray.getJSONObject(0);
			code = jObject.getString("code");
		} catch (Exception e) {
			Log.v("DELETE_TIMELINE 1", "Exception --->" + e.toString());
			return "1";
		}

		return code;
	}

	protected void showResult(String result) {

		if (progressDialog != null)
			progressDialog.dismiss();
		// Only an exact "0" counts as success; any other code, including the "1" fallback, shows
		// the server-error toast.
		if (result.equals("0")) {
			Toast.makeText(
					adapter.context,
					adapter.context.getResources().getString(
							R.string.image_deleted_successfully),
					Toast.LENGTH_LONG).show();
			// The row is removed only after the server confirms, and notifyDataSetChanged redraws
			// the list so later rows shift up one position.
			adapter.photos.remove(position);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(adapter.context,
					adapter.context.getResources().getString(R.string.error_in_server),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestDelete((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(adapter.context);
		progressDialog.setTitle(adapter.context.getResources().getString(R.string.deleting));
		progressDialog.setMessage(adapter.context.getResources().getString(
				R.string.alert_please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setIndeterminate(true);

		progressDialog.show();
	}
}
