// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps;

/** The map's on/off settings, under the short names the app's code calls; a map that draws nothing ignores them. */
public final class UiSettings {
    UiSettings() {
    }

    public void a(boolean on) {
    }

    public void b(boolean on) {
    }

    public void c(boolean on) {
    }

    public void d(boolean on) {
    }

    public void e(boolean on) {
    }
}
