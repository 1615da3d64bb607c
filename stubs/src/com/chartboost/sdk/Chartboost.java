// Stand-in for the Chartboost ads SDK: shows no ads; lets the app's code run.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No ad is ever open, so back is never consumed here. */
    public static boolean onBackPressed() {
        return false;
    }
}
