/*
 * Fetches the user's photo and video rows from the server in the background and shows them in the
 * fragment's photo grid. loadPhotos posts the uid, parses the reply as a JSON array whose first
 * object carries a "code", and copies each object's fields into items; it returns that code, or
 * "1" on any read or parse failure. onPostExecute passes the code to showResult only while the
 * fragment is still attached to an activity. The progress dialog appears only when photoItems is
 * empty, so reloads over an existing grid run without it.
 */
package com.velrimex.meter.register;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.R;
import com.velrimex.meter.adapters.PhotosAdapter;
import com.velrimex.meter.messaging.HttpPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class PhotoTimelineTask extends AsyncTask<String, Void, String>
{
	final MyProfileFragment fragment;
	ProgressDialog progressDialog;
	String uid;
	/**
	 * Read from the first array object; when parsing fails before it is set, "1" is returned
	 * instead.
	 */
	String code;
	// The rows read off the UI thread; showResult moves them into photoItems.
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	public PhotoTimelineTask(MyProfileFragment fragment, String uid)
	{
		this.fragment = fragment;
		this.uid = uid;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Create ProgressDialog

		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle(fragment.getResources().getString(R.string.loading));
		progressDialog.setMessage(fragment.getResources().getString(R.string.alert_please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);

		// Only the first load blocks the screen; later reloads keep the current grid visible.
		if(fragment.photoItems.isEmpty())
			progressDialog.show();
	}

	protected String loadPhotos(String... args)
	{
		// Building Parameters

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("uid", uid));
		HttpPoster httpPoster = new HttpPoster();
		String response = null;

		// A failed post is only printed; response stays null, the parse below throws and the
		// result is "1".
		try
		{
			response = httpPoster.post("https://api.chat.example/get_photo_video.php", params);
			Log.v("Response String", response + "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Log.v("Get Photo Video JSON", response);

			// For a reply like [{"code":"0","id":"7",...}] code is "0", and every object, the
			// first included, must also carry id, uid, text, type, time and url or the load
			// returns "1".
			JSONArray jsonTimelineList = new JSONArray(response);
			code = jsonTimelineList.getJSONObject(0).getString("code");

			// Any other code leaves items empty and is returned as is, so showResult treats it as
			// no data.
			if(code.equals("0"))
			{
				for(int i = 0; i < jsonTimelineList.length(); i++)
				{
					JSONObject jsonObjectList = jsonTimelineList.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jsonObjectList.getString("id"));
					map.put("uid", jsonObjectList.getString("uid"));
					map.put("text", jsonObjectList.getString("text"));
					map.put("type", jsonObjectList.getString("type"));
					map.put("time", jsonObjectList.getString("time"));
					map.put("url", jsonObjectList.getString("url"));
					items.add(map);
				}
			}
		}
		catch(Exception e)
		{
			Log.v("Get Timeline", "Exception --->" + e.toString());
			// A missing key in a later row also lands here; rows already in items are kept but
			// showResult ignores them on "1".
			return "1";
		}
		return code;
	}

	/**
	 * Runs on the UI thread: on "0" it moves the rows read into photoItems and binds the grid,
	 * otherwise it shows a "no data" alert, and in both cases it closes the spinner.
	 */
	protected void showResult(String code)
	{
		if(code.equals("0"))
		{
			// Clearing first replaces the grid contents, so a reload does not append the same
			// photos twice.
			fragment.photoItems.clear();
			fragment.photoItems.addAll(items);
			// The adapter gets the shared photoItems list plus the screen width and the user id as
			// a string.
			PhotosAdapter adapter = new PhotosAdapter(fragment.getActivity().getLayoutInflater(), fragment.getActivity(), fragment.photoItems,
					fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth(), Integer.toString(fragment.userDetail.getUserId()));
			fragment.photosGrid.setAdapter(adapter);
			fragment.photosGrid.setExpanded(true);
		}
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
			alert.setIcon(R.drawable.ic_launcher);
			alert.setTitle(R.string.alert);
			alert.setMessage(fragment.getResources().getString(R.string.no_data_found));
			alert.setCancelable(false);
			alert.setIcon(R.drawable.ic_launcher);
			alert.setNeutralButton(R.string.alert_ok, new PhotoTaskDismissListener(this));
			alert.show();
		}

		// Dismissed on both branches, also when it was never shown because photoItems was not
		// empty.
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected String doInBackground(String... params)
	{
		return loadPhotos(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Nothing is shown once the screen has been left.
		if(fragment.getActivity() != null)
			showResult(result);
	}
}
