/*
 * Handles the yes button of the delete-photo dialog. With a network connection it starts a
 * DeletePhotoTask for the stored row position; without one it shows a no-internet toast. Either
 * way it then closes the dialog.
 */
package com.velrimex.meter.adapters;

import android.content.DialogInterface;

import com.velrimex.meter.util.CommonUtils;

/**
 * Data handler class for 
 *         Confirm Delete Listener
 */

// On YEs button click action
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final PhotoDeleteListener parent;
	private final int position;

	ConfirmDeleteListener(PhotoDeleteListener photoDeleteListener, int position) {
		this.parent = photoDeleteListener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (CommonUtils.isNetworkAvailable(parent.adapter.context)) {
			// The empty String array is passed as the varargs array itself, so the cast to
			// String[] in doInBackground holds; requestDelete does not use it.
			new DeletePhotoTask(parent.adapter, position).execute(new String[0]);
		} else
			CommonUtils.showNoInternetToast(parent.adapter.context);

		dialog.dismiss();
	}

}
