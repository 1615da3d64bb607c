/*
 * Launch screen that clears the stored notification key, starts NotificationService, connects
 * Tapjoy, starts the referrer upload and starts Chartboost. It then chooses the next step from
 * UserPrefs. When isRegisterThree is true, a StartDateFetchRunnable is posted to the UI thread.
 * Otherwise a DelayedStartRunnable runs on splashThread, which a back press interrupts. The start,
 * pause, resume, stop and destroy callbacks each forward to the matching Chartboost call, and
 * onResume also starts MeasureManager.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.other.RefReceiver;
import com.velrimex.meter.services.NotificationService;
import com.velrimex.meter.util.UserPrefs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tapjoy.TapjoyConnect;

import java.util.HashMap;
import java.util.Hashtable;

import jp.co.belvevo.android.zucksmeasure.task.MeasureManager;

public class SplashActivity extends FragmentActivity {

	Thread splashThread;
	public UserPrefs userStore;
	UserDetail userDetail;
	Tracker tracker;

	HashMap sessionMap = new HashMap();
	String chartboostId;
	String belvevoSecureKey;
	String belvevoProgramId;

	synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			tracker = ga.newTracker("UA-XXXXXXXX-X");
		}
		return tracker;
	}

	@Override
	public void onBackPressed() {

		// The thread only exists when the user is not yet registered
		if (splashThread != null) {
			splashThread.interrupt();
		}

		// The default back handling runs only when Chartboost reports that it did not consume the
		// back press.
		if (!Chartboost.onBackPressed()) {
			super.onBackPressed();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);

		MeterStorage.removeKey(getApplicationContext(), "notification");

		Intent i = new Intent(this, NotificationService.class);
		startService(i);

		Hashtable connectFlags = new Hashtable();

		// The flags are passed as strings in the table given to the Tapjoy connect call.
		connectFlags.put("disable_persistent_ids", "true");
		connectFlags.put("enable_logging", "true");

		TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
				getResources().getString(R.string.TAPJOY_PROGRAMID),
				getResources().getString(R.string.TAPJOY_SECURYTYKEY),
				connectFlags, new TapjoyConnectListener(this));

		// Capture Referral
		RefReceiver referer = new RefReceiver();
		referer.startReferrerUpload(getApplicationContext());

		Log.v("Startchartboost", "chartboost start");
		Chartboost.startWithAppId(this, getResources().getString(R.string.chartboostid),getResources().getString(R.string.chartboostsig));
		Chartboost.onCreate(this);
		Log.v("Startchartboost", "chartboost end");
		
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext()); 
		// Logs the stored gcm_id, or an empty string when none has been saved.
		Log.v("Reg ID", "" + pref.getString("gcm_id", ""));

		userStore = new UserPrefs(this);

		userDetail = new UserPrefs(this).getUser();

		// splashThread is created only in the else branch, which is why onBackPressed checks it
		// for null.
		if (userStore.isRegisterThree()) {

			runOnUiThread(new StartDateFetchRunnable(this));

		} else {
			
			splashThread = new Thread(new DelayedStartRunnable(this));
			splashThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(this);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Both calls share one try block, so an exception from MeasureManager also skips
		// Chartboost.onResume. The exception is printed and not rethrown.
		try {

			MeasureManager.getInstance().start(this,
					getResources().getString(R.string.BELVEVO_PROGRAMID),
					getResources().getString(R.string.BELVEVO_ZUCKSSECURYTYKEY));
			Chartboost.onResume(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends a screen-view hit and then notifies Chartboost each time the splash becomes
		// visible.
		Tracker t = getTracker();
		t.setScreenName("Splash");
		t.send(new HitBuilders.AppViewBuilder().build());
		Chartboost.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}
}
