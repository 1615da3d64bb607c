package com.velrimex.meter;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.services.UpdateLastSeenService;
import com.velrimex.meter.util.UserPrefs;

/**
 * Base of the signed-in screens: UpdateLastSeenService reports the user online ("1") while one of
 * them is in front and offline ("0") when it leaves.
 */
public class LastSeenActivity extends SherlockFragmentActivity {

	UserDetail userDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read again on each create. Subclasses copy it after calling super.onCreate.
		userDetail = new UserPrefs(this).getUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Moving between two of these screens, the old one pauses before the new one resumes, so
		// the service stops and then starts again.
		startService(new Intent(this, UpdateLastSeenService.class));
	}

	@Override
	protected void onPause() {
		// Stopped before super.onPause, while this screen is still the one leaving.
		stopService(new Intent(this, UpdateLastSeenService.class));
		super.onPause();
	}
}
