/*
 * Handles a pick in the gender dialog by comparing the option's text with the male, female and
 * cancel strings. Male shows the male label and sets the static MyProfileFragment.gender to "0",
 * female does the same with "1". Cancel or any other text changes nothing, and the dialog is
 * dismissed in every case.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;

import com.velrimex.meter.R;

class GenderDialogListener implements DialogInterface.OnClickListener {

	GenderDialogListener(final MyProfileFragment fragment, final CharSequence[] options) {
		this.fragment = fragment;
		this.options = options;
	}

	final MyProfileFragment fragment;
	private final CharSequence[] options;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (options[which].equals(fragment.getResources().getString(R.string.male))) {
			fragment.genderView.setText(fragment.getResources().getString(R.string.male));
			// gender is static, so this value is shared by every MyProfileFragment instance.
			MyProfileFragment.gender = "0";
		} else if (options[which].equals(fragment.getResources().getString(R.string.female))) {
			fragment.genderView.setText(fragment.getResources().getString(R.string.female));
			MyProfileFragment.gender = "1";
		} else if (options[which].equals(fragment.getResources().getString(R.string.alert_cancel))) {
		}
		dialog.dismiss();
	}
}
