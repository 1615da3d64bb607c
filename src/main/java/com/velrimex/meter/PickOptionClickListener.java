package com.velrimex.meter;

import android.content.Intent;
import android.view.View;

import com.velrimex.meter.other.GpsLocator;
import com.velrimex.meter.util.CommonUtils;

/**
 * An option of the attach popup: starts its pick for the request code, or, without an intent,
 * sends the current location.
 */
class PickOptionClickListener implements View.OnClickListener {
	final ChatActivity activity;
	private final Intent pick;
	private final int requestCode;

	PickOptionClickListener(ChatActivity activity, Intent pick, int requestCode) {
		this.activity = activity;
		this.pick = pick;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		// The popup closes first, in every branch.
		activity.popup.dismiss();
		if (pick != null) {
			// The request code returns to ChatActivity.onActivityResult with the result.
			activity.startActivityForResult(pick, requestCode);
			return;
		}
		GpsLocator gps = new GpsLocator(activity);
		// Without a location fix nothing is sent, and only a toast shows.
		if (gps.canGetLocation()) {
			// Type 4 content is "latitude,longitude", for example "35.68,139.69".
			activity.send(activity.newMessage(4, gps.getLatitude() + "," + gps.getLongitude()));
		} else {
			CommonUtils.showToast(activity.getString(R.string.error_no_location_found), activity);
		}
	}
}
