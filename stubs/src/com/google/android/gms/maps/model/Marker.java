// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps.model;

/**
 * A marker on the map.
 */
public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
