package com.velrimex.meter;

import android.os.Handler;
import android.os.Message;

class ChatActivityHandler extends Handler {
	final ChatActivity activity;

	ChatActivityHandler(ChatActivity actvity) {
		this.activity = actvity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshMessages();

	}

}
