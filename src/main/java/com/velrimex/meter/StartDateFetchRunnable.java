/*
 * Starts FetchDateTask for SplashActivity when a network connection is available; otherwise it
 * shows the no-internet toast, and the splash screen stays where it is.
 */
package com.velrimex.meter;

import com.velrimex.meter.util.CommonUtils;

class StartDateFetchRunnable implements Runnable {
    final SplashActivity activity;

    StartDateFetchRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CommonUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            new FetchDateTask(this.activity).execute(new String[0]);
        } else CommonUtils.showNoInternetToast(this.activity.getApplicationContext());
    }
}
