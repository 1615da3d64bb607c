// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Names as the app's code calls them: b() is the position, c() the title,
 * d() the snippet. setPosition lets a test move it, as a drag would.
 */
public final class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng b() {
        return position;
    }

    public String c() {
        return title;
    }

    public String d() {
        return snippet;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
