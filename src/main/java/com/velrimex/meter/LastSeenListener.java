/*
 * Server callback for the last-seen request: when the JSON has a last_seen key, it hands the
 * response to LastSeenUiUpdater on the UI thread; otherwise it does nothing.
 */
package com.velrimex.meter;

import com.velrimex.meter.messaging.ResponseCallback;
import com.velrimex.meter.messaging.ServerResponse;

class LastSeenListener implements ResponseCallback {

	final ChatActivity activity;

	LastSeenListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ServerResponse response) {
		if (response.getJson().has("last_seen")) {
			activity.runOnUiThread(new LastSeenUiUpdater(this, response));
		}
	}

}
