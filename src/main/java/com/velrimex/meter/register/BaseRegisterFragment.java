package com.velrimex.meter.register;

import android.preference.PreferenceManager;
import android.view.View;

import com.velrimex.meter.other.MeterStorage;

/**
 * Base of the registration steps: records which step is done and keeps the email the verify step
 * sends.
 */
public abstract class BaseRegisterFragment extends BaseFragment implements View.OnClickListener
{
	private static final String[] STEP_KEYS = { "register_one", "register_two", "register_three" };

	/**
	 * Step 1 to 3 sets the default-preference flag that UserPrefs.isRegisterTwo/isRegisterThree
	 * read.
	 */
	protected void markRegistered(int step)
	{
		// step must be 1 to 3: 0 or 4 throws ArrayIndexOutOfBoundsException. For example, step 2
		// sets "register_two". commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
				.putBoolean(STEP_KEYS[step - 1], true).commit();
	}

	protected void setEmail(String email)
	{
		MeterStorage.putValue(getActivity(), "email", email);
	}

	protected String getEmail()
	{
		return MeterStorage.getValue(getActivity(), "email");
	}
}
