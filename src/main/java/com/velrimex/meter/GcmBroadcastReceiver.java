package com.velrimex.meter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.velrimex.meter.services.GcmIntentService;

/**
 * Receives GCM pushes and hands them to GcmIntentService, holding a wake lock until it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The same intent and extras go to GcmIntentService. It must call completeWakefulIntent,
		// or the wake lock stays held.
		startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
		// Reports success to the broadcast's sender.
		setResultCode(Activity.RESULT_OK);
	}
}
