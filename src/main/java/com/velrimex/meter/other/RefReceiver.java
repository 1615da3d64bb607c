/*
 * Receives the referrer broadcast, passes it to referrerTracker, saves the referrer extra as the
 * "reffer" default preference, and then starts GcmReferrerTask and InstallReferrerTask with this
 * receiver as owner. startReferrerUpload stores the context and starts GcmReferrerTask alone.
 */
package com.velrimex.meter.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

public class RefReceiver extends BroadcastReceiver {

    private jp.a.a.a referrerTracker = new jp.a.a.a();
    Context context;
    UserDetail userDetail;
    public UserPrefs repository;

    String referrer;
    public String deviceId;

    public void startReferrerUpload(Context context) {
        this.context = context;
        try {

            new GcmReferrerTask(this).execute();

        } catch (Exception e) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception in this block returns before either task starts, so the tasks only run
        // after the referrer has been saved.
        try {
                this.referrerTracker.onReceive(context.getApplicationContext(), intent);
                referrer = intent.getStringExtra("referrer");

                Log.d("[REFERRER]: ", referrer);

                this.context = context;
                final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = settings.edit();


                editor.putString("reffer", referrer);
                editor.commit();

        } catch (Exception ignored) {
            return;
        }


        // Each task is started in its own try, so a failure launching one does not stop the other.
        try {
            new GcmReferrerTask(this).execute();

        } catch (Exception e) {
        }

        try {
            new InstallReferrerTask(this).execute();

        } catch (Exception e) {
        }


    }


}
