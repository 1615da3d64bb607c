package com.velrimex.meter.other;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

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
        try {
            owner.deviceId = GoogleCloudMessaging.getInstance(owner.context).register("YOUR_GCM_SENDER_ID");
            PreferenceManager.getDefaultSharedPreferences(owner.context).edit().putString("gcm_id", owner.deviceId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
