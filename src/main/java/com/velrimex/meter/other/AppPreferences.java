package com.velrimex.meter.other;

import android.content.Context;

/**
 * Reads the app's settings, such as "view", from the same store as MeterStorage.
 */
public class AppPreferences {

    public static String getValue(Context ctx, String key) {
        // An absent key gives whatever MeterStorage returns for it.
        return MeterStorage.getValue(ctx, key);
    }
}
