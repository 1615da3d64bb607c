package com.velrimex.meter.other;

import android.os.AsyncTask;

/**
 * Registers with GCM for the referrer report: keeps the id on the receiver as deviceId and saves
 * it as the "gcm_id" preference.
 */
class GcmReferrerTask extends AsyncTask<Void, Void, Void> {
    final RefReceiver owner;

    GcmReferrerTask(RefReceiver owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // deviceId is written on the background thread, so readers must wait until the task has
        // finished.
        owner.deviceId = ReferrerUploadTask.registerGcm(owner.context);
        return null;
    }
}
