// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    CameraPosition() {
    }

    /** Builder; a(float) is zoom(float), as the app's code calls it. */
    public static final class Builder {
        public Builder target(LatLng target) {
            return this;
        }

        public Builder a(float zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
