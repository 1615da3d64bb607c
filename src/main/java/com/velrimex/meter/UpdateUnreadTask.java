package com.velrimex.meter;

import android.os.AsyncTask;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.other.MeterStorage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Marks the open conversation read: on the server (the other side's ticks turn blue) and here,
 * by clearing the unread count kept for the other user; then fetches my own read ticks.
 */
class UpdateUnreadTask extends AsyncTask<Void, Void, String> {

	final ChatActivity activity;

	UpdateUnreadTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		MeterStorage.removeKey(activity.getApplicationContext(), "" + activity.otherUser.getUserId());
		try {
			return new HttpPoster().post("https://api.example/update_unread.php", conversation(activity));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Then the ticks of my own messages follow what the other side has read.
	 */
	@Override
	protected void onPostExecute(String result) {
		activity.fetchReadTicks();
	}

	/**
	 * The parameters naming the open conversation: id (me) and friend_id.
	 */
	static List<NameValuePair> conversation(ChatActivity activity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "" + activity.currentUser.getUserId()));
		params.add(new BasicNameValuePair("friend_id", "" + activity.otherUser.getUserId()));
		return params;
	}
}
