package com.velrimex.meter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.velrimex.meter.register.MyProfileFragment;
import com.velrimex.meter.register.RegisterFragment;
import com.velrimex.meter.util.UserPrefs;

/**
 * Hosts the registration steps: phone and email, the verification code, then the profile. A user
 * who has passed verification resumes at the profile.
 */
public class RegisterActivity extends FragmentActivity {

	/** The GCM registration id, sent as regid; set by GcmRegistrationTask. */
	public volatile String gcmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		new GcmRegistrationTask(this).execute();
		if (savedInstanceState == null) {
			replaceFragment(new UserPrefs(this).isRegisterTwo() ? new MyProfileFragment() : new RegisterFragment(), false);
		}
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container_register, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
