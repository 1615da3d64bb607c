package com.velrimex.meter.inapp.base;

import com.velrimex.meter.messaging.HttpPoster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports a bought coin pack to add_coin.php.
 */
class AddCoinTask implements Runnable {
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	AddCoinTask(int userId, String pack) {
		params.add(new BasicNameValuePair("uid", userId + ""));
		params.add(new BasicNameValuePair("coin", pack));
	}

	@Override
	public void run() {
		// A non-200 reply (null) and any thrown failure are both dropped here. The local balance
		// was credited before this task started, so nothing retries it.
		try {
			new HttpPoster().post("https://api.example/add_coin.php", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
