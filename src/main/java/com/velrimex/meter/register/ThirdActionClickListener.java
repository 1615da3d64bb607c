package com.velrimex.meter.register;

import android.view.View;

/**
 * Opens the blood group dialog.
 */
class ThirdActionClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	ThirdActionClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showBloodGroupDialog();
	}
}
