// Stand-in for Google Analytics (Play services): sends nothing; lets the app's code run.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the screen name and the hits it is given. a(String) is setScreenName, as the app calls it. */
public final class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        kept.put("&tid", trackingId);
        kept.put("&cd", screenName);
        hits.add(kept);
    }
}
