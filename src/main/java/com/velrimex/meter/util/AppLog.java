/*
 * Forwards messages to Android's verbose log level under the given tag.
 */
package com.velrimex.meter.util;

import android.util.Log;

public class AppLog {
    public static final void log(String TAG, String string) {
        Log.v(TAG,string);
    }
}
