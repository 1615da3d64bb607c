/*
 * Listens for marker drags on the map. Its callback b copies the marker's position into the
 * fragment's latitude and longitude and writes the reverse-geocoded address into the field given
 * to the constructor, while a and c do nothing.
 */
package com.velrimex.meter.register;

import android.util.Log;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.model.Marker;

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
		Log.v("Drag Done", marker.getPosition().latitude + "   Long: " + marker.getPosition().longitude);
		fragment.latitude = marker.getPosition().latitude;
		fragment.longitude = marker.getPosition().longitude;

		// Same call and false flag as MapClickListener, so a drag and a tap fill the address field
		// the same way.
		addressField.setText(fragment.reverseGeocode(marker.getPosition().latitude, marker.getPosition().longitude, false));

	}

	@Override
	public void c(Marker marker) {

	}
}
