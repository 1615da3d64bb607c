/*
 * Moves the chosen location to a tapped map point: the point is stored in the fragment, the map is
 * cleared and given one draggable marker there, and the address field gets the reverse-geocoded
 * text.
 */
package com.velrimex.meter.register;

import android.util.Log;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapClickListener implements OnMapClickListener {

	MapClickListener(final MyProfileFragment fragment, final EditText addressField) {
		this.fragment = fragment;
		this.addressField = addressField;
	}

	final MyProfileFragment fragment;
	private final EditText addressField;

	@Override
	public void onMapClick(LatLng latLng) {
		Log.v("arg0", latLng.latitude + "-" + latLng.longitude + "");
		fragment.latitude = latLng.latitude;
		fragment.longitude = latLng.longitude;
		// clear removes the earlier marker, so only the new one is left on the map.
		fragment.map.clear();

		// The options are kept in the static MyProfileFragment.markerOptions, so the last tapped
		// position stays shared across instances.
		MyProfileFragment.markerOptions = new MarkerOptions().draggable(true).position(new LatLng(fragment.latitude, fragment.longitude));
		MyProfileFragment.markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0));
		fragment.map.addMarker(MyProfileFragment.markerOptions);

		// Passes false, as MarkerDragListener does, and puts the returned text in the field; the
		// confirm button later calls reverseGeocode with true.
		addressField.setText(fragment.reverseGeocode(fragment.latitude, fragment.longitude, false));
	}
}
