package com.velrimex.meter.register;

import android.util.Log;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.model.Marker;

/**
 * Updates the stored point and address once a marker drag ends.
 */
class MarkerDragListener implements OnMarkerDragListener {

	MarkerDragListener(final MyProfileFragment fragment, final EditText addressField) {
		this.fragment = fragment;
		this.addressField = addressField;
	}

	final MyProfileFragment fragment;
	private final EditText addressField;

	@Override
	public void a(Marker marker) {

	}

	@Override
	public void b(Marker marker) {
		Log.v("Drag Done", marker.b().latitude + "   Long: " + marker.b().longitude);
		fragment.latitude = marker.b().latitude;
		fragment.longitude = marker.b().longitude;

		addressField.setText(fragment.reverseGeocode(marker.b().latitude, marker.b().longitude, false));

	}

	@Override
	public void c(Marker marker) {

	}
}
