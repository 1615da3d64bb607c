/*
 * Caches the device's most recent location and relays fresh fixes from both the GPS and network
 * providers to one registered callback. The constructor seeds the cache from the last known fix,
 * startUpdates subscribes this object to both providers, onLocationChanged updates the cache and
 * notifies the callback, and stopUpdates unsubscribes.
 */
package com.velrimex.meter.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {

    private LocationManager locationManager;
    private Location lastLocation;
    private LocationCallback listener;

    public LocationTracker(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
         // Falls back to the network fix when GPS has none; both can be missing, so
         // getLastLocation may return null.
         if(lastLocation == null)
             this.lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public Location getLastLocation(){
        return lastLocation;
    }

    public void startUpdates(LocationCallback listener){
        this.listener = listener;
        // 30 * 1000 ms allows at most one update every 30 s per provider; 0 m means no distance
        // threshold.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 1000, 0.f, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30 * 1000, 0.f, this);
    }

    public void stopUpdates(){
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
       if(location != null){
           lastLocation = location;
           if(listener != null)
           listener.onLocationUpdate(location);
       }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
