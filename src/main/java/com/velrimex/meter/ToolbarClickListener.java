/*
 * Click handler that calls the activity's showOptions, the same action FooterClickListener
 * triggers.
 */
package com.velrimex.meter;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

	final ChatActivity activity;

	ToolbarClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showOptions();
	}
}
