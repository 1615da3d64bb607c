/*
 * Checks at construction which location providers are enabled and records whether location is
 * available and which provider to prefer; callers then read getLocationAvailable and
 * getProviderType. When nothing is enabled, showGpsDialog offers a one-time prompt whose buttons,
 * GpsSettingsListener and GpsDismissListener, close it through the shared dialog field.
 */
package com.velrimex.meter.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.velrimex.meter.R;

public class GpsChecker {

    Boolean locationAvailable = false;
    /**
     * 1 means use the network provider, 2 means use GPS, 0 means neither provider is enabled.
     */
    int providerType = 0;
    LocationManager locationManager;
    AlertDialog dialog;

    public GpsChecker(Context context) {

        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Network wins whenever it is on: both on gives type 1, GPS only gives type 2, network
        // only gives type 1, and both off leaves false and 0.
        if (network_enabled && gps_enabled) {
            this.locationAvailable = true;
            this.providerType = 1;
        } else if (!network_enabled && gps_enabled) {
            this.locationAvailable = true;
            this.providerType = 2;
        } else if (network_enabled && !gps_enabled) {
            this.locationAvailable = true;
            this.providerType = 1;
        }
    }

    public Boolean getLocationAvailable() {
        return this.locationAvailable;
    }

    public void showGpsDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        SharedPreferences prefs = activity.getSharedPreferences("onetimefunc", Context.MODE_PRIVATE);

        if (prefs.getInt("one", 0) == 0) {
            // the dialog is shown only once
            builder.setMessage(R.string.gpscheck).setTitle("GPS Settings").setCancelable(false).setPositiveButton("Settings", new GpsSettingsListener(this, activity)).setNegativeButton("Cancel", new GpsDismissListener(this));
            this.dialog = builder.create();
            // The flag is committed before show, so even a dialog closed without a button click
            // will not appear again while this preference is kept.
            prefs.edit().putInt("one", 1).commit();
            this.dialog.show();
        }
    }

    public int getProviderType() {
        return this.providerType;
    }

}
