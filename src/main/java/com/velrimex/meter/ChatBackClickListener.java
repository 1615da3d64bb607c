/*
 * Closes the chat on back. When the launching intent carries a "screen" extra, it first starts
 * RecentChatList, clearing activities above an existing instance and reusing it if it is on top.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.view.View;

class ChatBackClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatBackClickListener(final ChatActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		if (this.activity.getIntent().hasExtra("screen")) {
			final Intent i = new Intent(this.activity, RecentChatList.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.activity.startActivity(i);
			this.activity.finish();
		} else {
			this.activity.finish();
		}
	}
}
