package com.velrimex.meter;

import android.os.Handler;
import android.os.Message;

/**
 * Built on the UI thread, so handleMessage runs there and may touch the activity's views directly.
 */
class ChatActivityHandler extends Handler {
	final ChatActivity activity;

	ChatActivityHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// LastSeenRepeater's message, 15 s on: while the screen lives, the list reloads, and the
		// last seen and the read ticks are asked again.
		if (!activity.isDestroyed()) {
			activity.refreshMessages();
			activity.fetchLastSeen();
			activity.fetchReadTicks();
		}
	}

}
