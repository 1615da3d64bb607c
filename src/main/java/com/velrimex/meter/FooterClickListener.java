/*
 * Click handler that forwards any click on its view to the activity's showOptions.
 */
package com.velrimex.meter;

import android.view.View;

class FooterClickListener implements View.OnClickListener {

	final ChatActivity activity;

	FooterClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showOptions();
	}
}
