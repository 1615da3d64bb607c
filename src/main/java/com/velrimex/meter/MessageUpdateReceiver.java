/*
 * Receiver for message-update broadcasts: it reloads the chat messages, then posts
 * MessageUpdateRunnable to the UI thread to start UpdateUnreadTask again.
 */
package com.velrimex.meter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrimex.meter.util.AppLog;

class MessageUpdateReceiver extends BroadcastReceiver {

	final ChatActivity activity;

	MessageUpdateReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.log("ChatActivity", "LocaBroadCast Received::MESSAGE_UPDATE");
		activity.refreshMessages();
		activity.runOnUiThread(new MessageUpdateRunnable(this));
	}
}
