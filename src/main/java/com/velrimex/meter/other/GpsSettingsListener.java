/*
 * Settings-button handler for the GPS prompt: it opens the system location source settings screen
 * from the given activity, then dismisses the dialog stored on the owning GpsChecker.
 */
package com.velrimex.meter.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    final GpsChecker owner;

    GpsSettingsListener(GpsChecker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
        this.owner.dialog.dismiss();
    }
}
