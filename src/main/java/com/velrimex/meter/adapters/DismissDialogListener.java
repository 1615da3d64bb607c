/*
 * Closes the delete-photo dialog when its no button is pressed and takes no other action, so the
 * photo list stays unchanged.
 */
package com.velrimex.meter.adapters;

import android.content.DialogInterface;

/**
 * 
 * Datahandler Class for Dismiss Dialog Listener
 */

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PhotoDeleteListener parent;

    DismissDialogListener(PhotoDeleteListener photoDeleteListener) {
        this.parent = photoDeleteListener;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
