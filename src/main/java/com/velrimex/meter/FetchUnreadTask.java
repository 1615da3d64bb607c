package com.velrimex.meter;

import android.os.AsyncTask;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.other.MeterStorage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks which of my messages in the open conversation the other side has read, removes their
 * single-tick keys so their rows show the blue double tick, and reloads the list.
 */
class FetchUnreadTask extends AsyncTask<Void, Void, Void> {

	final ChatActivity activity;

	FetchUnreadTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The reply is expected as {"details":{"read_ids":[...]}}. Each id is a MeterStorage
			// key.
			JSONArray read = new JSONObject(new HttpPoster().post("https://api.example/get_unread.php",
					UpdateUnreadTask.conversation(activity))).getJSONObject("details").getJSONArray("read_ids");
			for (int i = 0; i < read.length(); i++) {
				MeterStorage.removeKey(activity.getApplicationContext(), read.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// On the UI thread, and even after a failure, so the list always reloads.
		activity.refreshMessages();
	}
}
