package com.velrimex.meter.register;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.R;
import com.velrimex.meter.adapters.TimelineAdapter;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.util.MessageTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches timeline pages from offset timelineItems.size(); when refresh is set, it fetches from the
 * first row and clears both lists before adding the new rows.
 */
class TimelineLoadTask extends AsyncTask<String, Void, String>
{
	final MyProfileFragment fragment;
	ProgressDialog progressDialog;
	String uid;
	String code;
	boolean refresh;
	// The rows read off the UI thread; showResult moves them into the fragment's lists.
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	List<UserDetail> details = new ArrayList<UserDetail>();

	public TimelineLoadTask(MyProfileFragment fragment, String uid, boolean refresh)
	{
		this.fragment = fragment;
		this.uid = uid;
		this.refresh = refresh;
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

		// The spinner only shows when nothing has been loaded yet.
		if(fragment.timelineItems.isEmpty())
			progressDialog.show();
	}

	protected String loadTimeline(String... args)
	{
		// Building Parameters

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("uid", uid));
		// The current size is used as the paging offset, for example 20 items loaded means
		// start=20. A refresh starts at 0.
		params.add(new BasicNameValuePair("start", (refresh ? 0 : fragment.timelineItems.size()) + ""));
		params.add(new BasicNameValuePair("flag", "i"));

		HttpPoster httpPoster = new HttpPoster();
		String response = null;

		try
		{
			response = httpPoster.post("https://api.chat.example/get_timeline.php?", params);
			Log.v("Response String", response + "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Log.v("Get Timeline JSON", response);

			// A null response makes the JSONArray constructor throw, so the method returns "1".
			JSONArray jsonTimelineList = new JSONArray(response);
			code = jsonTimelineList.getJSONObject(0).getString("code");

			if(code.equals("0"))
			{
				for(int i = 0; i < jsonTimelineList.length(); i++)
				{
					JSONObject jsonObjectList = jsonTimelineList.getJSONObject(i);
					UserDetail detail = new UserDetail();

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jsonObjectList.getString("user_id"));

					MessageTranslator translator = new MessageTranslator();
					Locale current = Locale.getDefault();

					// Only the ja_JP locale translates the text; every other locale keeps the
					// server text.
					if(current.toString().equals("ja_JP"))
						map.put("text", translator.translate(jsonObjectList.getString("text"), current.toString()));
					else
						map.put("text", jsonObjectList.getString("text"));

					map.put("type", jsonObjectList.getString("type"));
					map.put("timeline_url", jsonObjectList.getString("timeline_url"));
					map.put("time", jsonObjectList.getString("time"));
					map.put("uid", jsonObjectList.getString("user_id"));
					map.put("name", jsonObjectList.getString("name"));
					map.put("status", jsonObjectList.getString("status"));
					map.put("image", jsonObjectList.getString("image"));
					map.put("phone", jsonObjectList.getString("phone"));
					map.put("phone_code", jsonObjectList.getString("phone_code"));
					map.put("email", jsonObjectList.getString("email"));
					map.put("online", jsonObjectList.getString("online"));
					map.put("gender", jsonObjectList.getString("gender"));
					map.put("location", jsonObjectList.getString("location"));
					map.put("dob", jsonObjectList.getString("dob"));
					map.put("work", jsonObjectList.getString("work"));
					map.put("blood_type", jsonObjectList.getString("blood_type"));

					items.add(map);

					// Throws if "user_id" is not numeric, which aborts the whole load with "1"; the
					// rows read so far are dropped.
					detail.setUserId(Integer.parseInt(jsonObjectList.getString("user_id")));

					if(!jsonObjectList.getString("gender").equals("null"))
						detail.setName(jsonObjectList.getString("name") + "性別:");
					else
						detail.setName(jsonObjectList.getString("name"));

					detail.setOccupation(jsonObjectList.getString("status"));
					// Detail fields are filled from differently named JSON keys; the adapter reads
					// them by this same mapping.
					detail.setGender(jsonObjectList.getString("location"));
					detail.setCountry(jsonObjectList.getString("gender"));
					detail.setRegion(jsonObjectList.getString("dob"));

					try
					{
						// Errors in this age and gender block are swallowed, so the entry keeps
						// the name set above.
						if(jsonObjectList.getString("dob") != null && !jsonObjectList.getString("dob").equals(""))
							if(!(fragment.parseDobToParts(jsonObjectList.getString("dob"))[0])
									.toString().equals("0"))
								if(!jsonObjectList.getString("gender").equals("null"))
								{
									// Any gender other than the male string is shown as female.
									if(jsonObjectList.getString("gender").equals(fragment.getResources().getString(R.string.male)))
										MyProfileFragment.gender = fragment.getResources().getString(R.string.male);
									else
										MyProfileFragment.gender = fragment.getResources().getString(R.string.female);

									detail.setName(jsonObjectList.getString("name")
											+ "性別:" + MyProfileFragment.gender + " 年齢:"
											+ (fragment.parseDobToParts(jsonObjectList.getString("dob"))[0])
											.toString());
								}
					}
					catch(Exception e)
					{}

					detail.setEmail(jsonObjectList.getString("image"));
					detail.setAddress(jsonObjectList.getString("phone"));
					detail.setCity(jsonObjectList.getString("phone_code"));
					detail.setPhone(jsonObjectList.getString("email"));
					detail.setLevel(0);

					// Added after items so that index i in both lists refers to the same entry.
					details.add(detail);
				}
			}
		}
		catch(Exception e)
		{
			Log.v("Get Timeline", "Exception --->" + e.toString());
			return "1";
		}
		return code;
	}

	/**
	 * Stops the list's loading footer, then on success moves the rows read into the lists and
	 * rebinds the list, or shows an alert only when nothing is loaded.
	 */
	protected void showResult(String code)
	{
		fragment.timelineList.onLoadMoreComplete();

		if(code.equals("0"))
		{
			// Both lists are cleared together so they stay the same length and index-aligned.
			if(refresh)
			{
				fragment.timelineItems.clear();
				fragment.timelineDetails.clear();
			}
			fragment.timelineItems.addAll(items);
			fragment.timelineDetails.addAll(details);
			fragment.timelineAdapter = new TimelineAdapter(fragment.getActivity().getLayoutInflater(), fragment.timelineDetails, fragment.getActivity(), fragment.timelineItems);
			fragment.timelineList.setAdapter(fragment.timelineAdapter);

			// With more than 100 items, the list scrolls so the last 100 stay in view; for example
			// 150 items select position 50.
			if(fragment.timelineItems.size() > 100)
			{
				fragment.timelineList.setSelection(fragment.timelineItems.size() - 100);
				fragment.timelineAdapter.notifyDataSetChanged();
				fragment.timelineAdapter.notifyDataSetInvalidated();
			}
		}
		else
		{
			// Clears the paging flag, so the list asks for no more pages until the timeline tab is
			// chosen again.
			MyProfileFragment.canLoadMore = false;

			if(fragment.timelineItems.isEmpty())
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
				alert.setIcon(R.drawable.ic_launcher);
				alert.setTitle(R.string.alert);
				alert.setMessage(fragment.getResources().getString(R.string.timeline_not_found));
				alert.setCancelable(false);
				alert.setIcon(R.drawable.ic_launcher);
				alert.setNeutralButton(R.string.alert_ok, new TimelineTaskDismissListener(this));
				alert.show();
			}
		}

		if(progressDialog != null)
			progressDialog.dismiss();
	}


	@Override
	protected String doInBackground(String... params)
	{
		return loadTimeline(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Nothing is shown once the screen has been left.
		if(fragment.getActivity() != null)
			showResult(result);
	}
}
