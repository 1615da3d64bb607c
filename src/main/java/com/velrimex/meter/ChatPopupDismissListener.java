/*
 * Hides ChatActivity's popupOverlay each time its popup window is dismissed, so the overlay goes
 * away together with the popup.
 */
package com.velrimex.meter;

import android.view.View;
import android.widget.PopupWindow;

class ChatPopupDismissListener implements PopupWindow.OnDismissListener {
	final ChatActivity activity;

	ChatPopupDismissListener(final ChatActivity activity) {
		this.activity = activity;
	}

	public void onDismiss() {
		this.activity.popupOverlay.setVisibility(View.GONE);
	}
}
