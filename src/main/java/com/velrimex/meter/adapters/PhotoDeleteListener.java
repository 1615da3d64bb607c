/*
 * Starts the delete flow for one photo row. A click on the row's delete button opens a cancelable
 * confirmation dialog. Its no button goes to DismissDialogListener, and its yes button, set as the
 * neutral button, goes to ConfirmDeleteListener with the same position.
 */
package com.velrimex.meter.adapters;

import android.app.AlertDialog;
import android.view.View;

import com.velrimex.meter.R;

/**
 * 
 * Listener for Image delete button
 * 
 */

class PhotoDeleteListener implements View.OnClickListener {

	final PhotosAdapter adapter;
	private final int position;

	PhotoDeleteListener(PhotosAdapter photosAdapter, int position) {
		this.adapter = photosAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		AlertDialog.Builder alert_box = new AlertDialog.Builder(adapter.context);
		alert_box.setIcon(R.drawable.ic_launcher);
		alert_box.setTitle("Confirm");
		alert_box.setMessage("Delete Image?");
		alert_box.setCancelable(true);
		alert_box.setIcon(R.drawable.ic_launcher);

		alert_box.setNegativeButton(R.string.alert_no,
				new DismissDialogListener(this));
		alert_box.setNeutralButton(R.string.alert_yes,
				new ConfirmDeleteListener(this, position));
		alert_box.show();

	}

}
