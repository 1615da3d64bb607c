/*
 * Confirm handler for a paid video: with at least 500 saved coins it deducts 500 locally and
 * through DeductCoinTask. It marks the message in MeterStorage under VIDEOMSG plus its message id
 * with value 0, then starts DownloadService with the URL and a DownloadReceiver built on a new
 * Handler. Otherwise it shows coin dialog 2. The cursor must still sit on the message row when the
 * button is clicked, because its columns are read at that point.
 */
package com.velrimex.meter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.services.DownloadService;
import com.velrimex.meter.util.AppLog;

class VideoDownloadClickListener implements DialogInterface.OnClickListener {
	private final Cursor cursor;
	final ChatActivity activity;
	private final String url;

	VideoDownloadClickListener(ChatActivity activity, Cursor cursor, String url) {
		this.activity = activity;
		this.cursor = cursor;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int pt = 0;
		if (CoinPreferences.hasCoin(activity.getApplicationContext()))
			pt = Integer.parseInt(CoinPreferences.getCoin(activity
					.getApplicationContext()));
		// Example: 750 coins leave 250 saved locally; a balance of 499 or less charges nothing.
		if (pt >= 500) {
			pt = pt - 500;
			CoinPreferences.saveCoin(activity.getApplicationContext(),
					Integer.toString(pt));
			DeductCoinTask task = new DeductCoinTask(activity, "-500");
			task.execute();
			MeterStorage.putValue(activity.getApplicationContext(),
					"VIDEOMSG" + cursor.getInt(cursor.getColumnIndex("message_id")),
					"0");
			MessageModel model = new MessageModel();
			model.setContent(url);
			model.setMessageId(cursor.getInt(cursor
					.getColumnIndex("message_id")));
			model.setUserId(cursor.getInt(cursor
					.getColumnIndex("user_id")));
			model.setFriendId(cursor.getInt(cursor
					.getColumnIndex("friend_id")));
			AppLog.log("ChatActivity", "**** Required to downlod *******");
			// activity.intent is replaced by the service intent, so later reads of that field see
			// this one.
			activity.intent = new Intent(activity, DownloadService.class);
			activity.intent.putExtra("url", url);
			activity.intent.putExtra("receiver",
					new ChatActivity.DownloadReceiver(activity, new Handler()));
			activity.startService(activity.intent);
		} else {
			activity.showCoinDialog(2);
		}
		dialog.dismiss();
	}
}
