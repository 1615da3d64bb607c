/*
 * Forwards every click on the attached view to ChatActivity.onActionClick and keeps no state of
 * its own.
 */
package com.velrimex.meter;

import android.view.View;

class ChatActionClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatActionClickListener(final ChatActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		this.activity.onActionClick();
	}
}
