/*
 * Holds only the fragment passed to the constructor and forwards each click to its
 * showStatusDialog.
 */
package com.velrimex.meter.register;

import android.view.View;

/**
 * Opens the status dialog.
 */
class StatusClickListener implements View.OnClickListener {

	StatusClickListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.showStatusDialog();
	}
}
