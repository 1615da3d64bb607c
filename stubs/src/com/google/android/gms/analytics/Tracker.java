// Stand-in for Google Analytics (Play services): sends nothing; lets the app's code run.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    Tracker(String trackingId) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
