package com.velrimex.meter.register;

import android.view.View;

/**
 * Also opens the gender dialog, the same action as the first listener.
 */
class SecondActionClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	SecondActionClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showGenderDialog();
	}
}
