package com.velrimex.meter;

import android.content.DialogInterface;

/**
 * No to a paid image: the dialog closes, and nothing is charged or stored.
 */
class DeclineImageListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	DeclineImageListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
