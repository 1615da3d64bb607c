/*
 * Dialog click handler that only dismisses the dialog; onClick does not read the activity it
 * keeps.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	CancelDialogListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
