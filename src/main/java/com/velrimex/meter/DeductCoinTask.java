package com.velrimex.meter;

import android.os.AsyncTask;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports coins the chat has taken on the device (a negative amount such as "-500") to the
 * server, so the balance it returns at the next launch stays deducted.
 */
class DeductCoinTask extends AsyncTask<Void, Void, String> {

	final ChatActivity activity;
	private final String coin;

	DeductCoinTask(ChatActivity activity, String coin) {
		this.activity = activity;
		this.coin = coin;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The server reads the user id and the amount as form fields named "uid" and "coin".
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uid", "" + activity.currentUser.getUserId()));
		list.add(new BasicNameValuePair("coin", coin));
		try {
			return new HttpPoster().post("https://api.example/deduct_coin.php", list);
		} catch (Exception e) {
			// On any failure the result is null, and onPostExecute logs it as "null".
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The reply is only logged. Nothing on the device changes because of it.
		AppLog.log("DeductCoinTask", "" + result);
	}
}
