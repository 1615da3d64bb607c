/*
 * Closes the map dialog without the reverse-geocoding call that ConfirmLocationListener makes.
 */
package com.velrimex.meter.register;

import android.view.View;

class DismissMapClickListener implements View.OnClickListener {

	DismissMapClickListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.mapDialog.dismiss();
	}
}
