/*
 * Dismisses the chat's popup on click, checking isShowing first so a closed popup is left alone.
 */
package com.velrimex.meter;

import android.view.View;

class ChatPopupCloseListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatPopupCloseListener(final ChatActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		if (this.activity.popup.isShowing()) {
			this.activity.popup.dismiss();
		}
	}
}
