/*
 * Submits the status when the keyboard's Go action fires, by calling
 * AddStatusActivity.submitStatus. Returning true marks only that action as handled, so other
 * actions keep their default behaviour.
 */
package com.velrimex.meter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AddStatusEditorListener implements TextView.OnEditorActionListener {
	final AddStatusActivity activity;

	AddStatusEditorListener(final AddStatusActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_GO) {
			this.activity.submitStatus();
			handled = true;
		}
		return handled;
	}
}
