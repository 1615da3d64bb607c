/*
 * Callback through which LocationTracker hands each non-null fix to its owner.
 */
package com.velrimex.meter.util;

import android.location.Location;

public interface LocationCallback {
    public void onLocationUpdate(Location location);
}
