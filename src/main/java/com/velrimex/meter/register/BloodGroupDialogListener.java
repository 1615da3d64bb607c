/*
 * Handles a pick in the blood-group dialog: any option except the cancel label is shown in the
 * fragment's bloodGroupView, and the dialog is dismissed either way.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;

import com.velrimex.meter.R;

class BloodGroupDialogListener implements DialogInterface.OnClickListener {

	BloodGroupDialogListener(final MyProfileFragment fragment, final CharSequence[] options) {
		this.fragment = fragment;
		this.options = options;
	}

	final MyProfileFragment fragment;
	private final CharSequence[] options;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!options[which].equals(fragment.getResources().getString(R.string.alert_cancel))) {
			fragment.bloodGroupView.setText(options[which]);
		}
		dialog.dismiss();
	}
}
