package com.velrimex.meter;

import android.os.Bundle;
import android.view.Window;

import com.velrimex.meter.register.MyProfileFragment;

/**
 * Edits the signed-in user's profile with MyProfileFragment; without the "Register" key the
 * fragment is in edit mode and its back button finishes this screen.
 */
public class EditProfileActivity extends LastSeenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_profile);
		// On recreation the fragment manager restores the fragment itself. Adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_container_edit_profile, new MyProfileFragment()).commit();
		}
	}
}
