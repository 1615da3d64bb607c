package com.velrimex.meter;

import android.content.DialogInterface;

import com.velrimex.meter.other.MeterStorage;

/**
 * Yes to opening a received picture for coins; once paid and opened, it stays unlocked.
 */
class PaidImageClickListener implements DialogInterface.OnClickListener {
	final ChatActivity activity;
	private final String name;
	private final String key;

	PaidImageClickListener(ChatActivity activity, String name, String key) {
		this.activity = activity;
		this.name = name;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Whether the image was paid for and opened is read afterwards from activity.intent.
		new CoinPurchaseClickListener(activity, name).onClick(dialog, which);
		// Paid when the listener has opened the image: it stays unlocked.
		if (activity.intent.hasExtra("image_url")) {
			// Only the key's presence counts (hasKey); the value itself is never read.
			MeterStorage.putValue(activity, key, "0");
			// The list reloads once the image is unlocked.
			activity.refreshMessages();
		}
	}
}
