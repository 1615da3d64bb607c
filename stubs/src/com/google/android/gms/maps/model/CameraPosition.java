// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    CameraPosition() {
    }

    public static final class Builder {
        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
