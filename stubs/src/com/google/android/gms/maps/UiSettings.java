// Stand-in for Google Play services maps: not a renderer; lets the app's code run.
package com.google.android.gms.maps;

/** The map's on/off settings, under the short names the app's code calls; values are only kept. */
public final class UiSettings {
    private final boolean[] flags = new boolean[5];

    UiSettings() {
    }

    public void a(boolean on) {
        flags[0] = on;
    }

    public void b(boolean on) {
        flags[1] = on;
    }

    public void c(boolean on) {
        flags[2] = on;
    }

    public void d(boolean on) {
        flags[3] = on;
    }

    public void e(boolean on) {
        flags[4] = on;
    }
}
