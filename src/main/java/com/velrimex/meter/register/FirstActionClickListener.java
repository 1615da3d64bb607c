package com.velrimex.meter.register;

import android.view.View;

/**
 * Opens the gender dialog.
 */
class FirstActionClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	FirstActionClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showGenderDialog();
	}
}
