package com.velrimex.meter;

import android.text.Html;

import com.velrimex.meter.messaging.ServerResponse;

import org.json.JSONException;

class LastSeenUiUpdater implements Runnable {

	final LastSeenListener outer;
	private final ServerResponse response;

	LastSeenUiUpdater(LastSeenListener outer, ServerResponse response) {
		this.outer = outer;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			outer.activity.lastSeenView.setText(Html.fromHtml(response.getJson()
					.getString("last_seen")));

			// Start a repeat
			outer.activity.lastSeenThread = null;
			outer.activity.lastSeenThread = new Thread(new LastSeenRepeater(this));
			outer.activity.lastSeenThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
