package com.velrimex.meter.register;

import android.view.View;

/**
 * Opens the fragment's date picking dialog.
 */
class PickDateClickListener implements View.OnClickListener {

	PickDateClickListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.showStatusDialog();
	}
}
