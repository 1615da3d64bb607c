package com.velrimex.meter;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	DialogDismissListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
