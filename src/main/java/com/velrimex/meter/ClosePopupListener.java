/*
 * Dismisses the dialog whose button was clicked; onClick does not read the stored activity.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

class ClosePopupListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	ClosePopupListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
