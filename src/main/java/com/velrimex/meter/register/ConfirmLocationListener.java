/*
 * Confirms the map choice by reverse-geocoding the fragment's latitude and longitude with the flag
 * set to true, then closes the map dialog.
 */
package com.velrimex.meter.register;

import android.view.View;

class ConfirmLocationListener implements View.OnClickListener {

	ConfirmLocationListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.reverseGeocode(fragment.latitude, fragment.longitude, true);

		fragment.mapDialog.dismiss();
	}
}
