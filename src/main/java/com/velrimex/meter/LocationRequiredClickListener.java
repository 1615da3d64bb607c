/*
 * Opens the map dialog when the static current location is non-null and non-empty; otherwise it
 * shows a long no-location toast and leaves the dialog closed.
 */
package com.velrimex.meter;

import android.view.View;
import android.widget.Toast;

class LocationRequiredClickListener implements View.OnClickListener {

  final UserDetailActivity activity;

  LocationRequiredClickListener(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (UserDetailActivity.currentLocation != null && !UserDetailActivity.currentLocation.equals("")) {
      activity.mapDialog.show();
    } else {
      Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_no_location_found), Toast.LENGTH_LONG).show();
    }
  }

}
