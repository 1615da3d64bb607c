/*
 * Runs on the UI thread: it shows the last_seen HTML in the activity's view and starts a new
 * LastSeenRepeater thread, so each successful update sends the next handler message 15 seconds
 * later.
 */
package com.velrimex.meter;

import android.text.Html;

import com.velrimex.meter.messaging.ServerResponse;

import org.json.JSONException;

class LastSeenUiUpdater implements Runnable {

	final LastSeenListener listener;
	private final ServerResponse response;

	LastSeenUiUpdater(LastSeenListener listener, ServerResponse response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			listener.activity.lastSeenView.setText(Html.fromHtml(response.getJson()
					.getString("last_seen")));

			// Start a repeat
			listener.activity.lastSeenThread = null;
			listener.activity.lastSeenThread = new Thread(new LastSeenRepeater(this));
			listener.activity.lastSeenThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
