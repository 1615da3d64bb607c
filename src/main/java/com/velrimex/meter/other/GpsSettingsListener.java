package com.velrimex.meter.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class GpsSettingsListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    final GpsChecker owner;

    GpsSettingsListener(GpsChecker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.startActivity(intent);
        this.owner.dialog.dismiss();
    }
}
