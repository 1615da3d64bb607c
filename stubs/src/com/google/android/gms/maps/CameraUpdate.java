// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
