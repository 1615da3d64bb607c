package com.velrimex.meter;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final ChatActivity activity;

	SendClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendText();
	}
}
