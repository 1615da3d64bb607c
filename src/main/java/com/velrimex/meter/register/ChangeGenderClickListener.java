package com.velrimex.meter.register;

import android.view.View;

/**
 * Also opens the gender dialog, for a stored gender that is not male.
 */
class ChangeGenderClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	ChangeGenderClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// The clicked view is ignored; the same dialog opens as on the other gender path.
		fragment.showGenderDialog();
	}
}
