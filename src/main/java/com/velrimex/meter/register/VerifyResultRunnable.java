package com.velrimex.meter.register;

import android.support.v4.app.FragmentActivity;

import com.velrimex.meter.R;
import com.velrimex.meter.RegisterActivity;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.other.MeterStorage;

/**
 * The verify reply, on the UI thread: a wrong code marks the field; a right one opens step 3.
 */
class VerifyResultRunnable implements Runnable {
	final VerifyFragment fragment;
	private final FragmentActivity activity;
	private final ServerResponse response;

	VerifyResultRunnable(VerifyFragment fragment, FragmentActivity activity, ServerResponse response) {
		this.fragment = fragment;
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		// Dismissed on both outcomes, before the result is shown.
		fragment.progressDialog.dismiss();
		if (!response.success) {
			fragment.codeField.setError(activity.getString(R.string.error_message_wrong_code));
			return;
		}
		// Reached only on success; registration step 2 is recorded before leaving this screen.
		fragment.markRegistered(2);
		// MyProfileFragment runs in first-registration mode while this key is set.
		MeterStorage.putValue(activity, "Register", "1");
		// Pops the top back-stack entry before MyProfileFragment is put in place.
		activity.getSupportFragmentManager().popBackStack();
		((RegisterActivity) activity).replaceFragment(new MyProfileFragment(), false);
	}
}
