package com.velrimex.meter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrimex.meter.models.MessageModel;

/**
 * A video VideoUploadService has uploaded comes back here to be sent.
 */
class VideoMessageReceiver extends BroadcastReceiver {
	final ChatActivity activity;

	VideoMessageReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		ChatActivity.queueMessage(activity, (MessageModel) data.getParcelableExtra("data"));
	}
}
