package com.velrimex.meter;

import android.view.View;

class ChatProxyClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatProxyClickListener(final ChatActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		// Forwards the click so this view acts the same as stickerButton.
		this.activity.stickerButton.performClick();
	}
}
