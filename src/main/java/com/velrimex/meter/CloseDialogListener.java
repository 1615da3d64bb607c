/*
 * Dialog click handler that just dismisses the dialog; onClick does not read the stored activity.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	CloseDialogListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
