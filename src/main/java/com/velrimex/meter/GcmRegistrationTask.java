/*
 * Registers with Google Cloud Messaging off the UI thread, stores the returned id in the
 * activity's gcmId field and saves it under "gcm_id" in the default shared preferences.
 */
package com.velrimex.meter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

	final RegisterActivity activity;

	GcmRegistrationTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
			activity.gcmId = gcm.register("YOUR_GCM_SENDER_ID");

			// Save GCM Id preference
			SharedPreferences.Editor prefEditor = PreferenceManager
					.getDefaultSharedPreferences(activity).edit();
			prefEditor.putString("gcm_id", activity.gcmId);
			// commit() writes synchronously, which runs here in doInBackground; if register
			// throws, gcmId is not assigned and nothing is saved.
			prefEditor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
