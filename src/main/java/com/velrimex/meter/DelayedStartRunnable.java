/*
 * Resets the saved message value for belvevoProgramId and the coin value to "0", waits two seconds
 * on the calling thread, then opens Desclaimer and finishes SplashActivity.
 */
package com.velrimex.meter;

import android.content.Intent;

import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MessagePreferences;

class DelayedStartRunnable implements Runnable {
    final SplashActivity activity;

    DelayedStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MessagePreferences.saveMessage(this.activity.getApplicationContext(), this.activity.belvevoProgramId, "0");
            CoinPreferences.saveCoin(this.activity.getApplicationContext(), "0");
            // The sleep blocks whichever thread runs this; an interrupt skips the navigation and
            // leaves the splash screen open.
            Thread.sleep(2000L);
            this.activity.startActivity(new Intent(this.activity, Desclaimer.class));
            this.activity.finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
