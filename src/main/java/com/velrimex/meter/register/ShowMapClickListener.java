/*
 * Opens the fragment's map dialog, the one ConfirmLocationListener and DismissMapClickListener
 * close.
 */
package com.velrimex.meter.register;

import android.view.View;

class ShowMapClickListener implements View.OnClickListener {

	ShowMapClickListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.mapDialog.show();
	}
}
