/*
 * Handles the confirm button of a paid image: if the locally saved coin balance covers 510, it
 * deducts 510 both locally and through DeductCoinTask. It then opens activity.intent with the
 * image URL added, so that intent must already be set. Otherwise it shows coin dialog 2.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

import com.velrimex.meter.other.CoinPreferences;

class CoinPurchaseClickListener implements DialogInterface.OnClickListener {
	private final String imageName;
	final ChatActivity activity;

	CoinPurchaseClickListener(ChatActivity activity, String imageName) {
		this.activity = activity;
		this.imageName = imageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no saved coin value the balance stays 0, so the else branch is taken.
		int pt = 0;
		if (CoinPreferences.hasCoin(activity.getApplicationContext()))
			pt = Integer.parseInt(CoinPreferences.getCoin(activity
					.getApplicationContext()));

		// Example: a balance of 600 saves 90 locally, and the server task gets the string -510.
		if (pt >= Integer.parseInt("510")) {
			pt = pt - Integer.parseInt("510");
			CoinPreferences.saveCoin(activity.getApplicationContext(),
					Integer.toString(pt));
			DeductCoinTask task = new DeductCoinTask(activity,
					"-" + Integer.parseInt("510"));
			task.execute();
			activity.intent.putExtra("image_url",
					"http://chat.example/images/" + imageName);
			activity.startActivity(activity.intent);
		} else {
			activity.showCoinDialog(2);
		}
		dialog.dismiss();
	}
}
