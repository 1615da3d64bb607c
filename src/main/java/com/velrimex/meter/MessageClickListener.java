package com.velrimex.meter;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a message row opens its picture, video or location.
 */
class MessageClickListener implements AdapterView.OnItemClickListener {
	final ChatActivity activity;

	MessageClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View row, int position, long id) {
		// The row position is used as the cursor position, which holds only while the list has no
		// header rows.
		activity.openMedia(position);
	}
}
