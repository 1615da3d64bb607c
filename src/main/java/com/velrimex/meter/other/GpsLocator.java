package com.velrimex.meter.other;

import android.content.Context;
import android.location.Location;

import com.velrimex.meter.util.LocationTracker;

/**
 * Takes the last known GPS or network fix when it is built; without a fix, or without the
 * location permission, canGetLocation is false and both coordinates are 0.0.
 */
public class GpsLocator {

    private Location location;

    public GpsLocator(Context context) {
        try {
            // One fix is taken here and never refreshed. Build a new locator for a newer position.
            this.location = new LocationTracker(context).getLastLocation();
        } catch (SecurityException e) {
            this.location = null;
        }
    }

    public boolean canGetLocation() {
        return this.location != null;
    }

    public double getLatitude() {
        // 0.0 is also a real coordinate, so check canGetLocation first.
        return this.location == null ? 0.0 : this.location.getLatitude();
    }

    public double getLongitude() {
        return this.location == null ? 0.0 : this.location.getLongitude();
    }
}
