// Stand-in for Google Analytics (Play services): sends nothing; lets the app's code run.
package com.google.android.gms.analytics;

import java.util.Map;

/** a(String) is setScreenName, as the app calls it. */
public final class Tracker {
    Tracker(String trackingId) {
    }

    public void a(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
