/*
 * View click handler that forwards every tap to the profile fragment's blood group dialog.
 */
package com.velrimex.meter.register;

import android.view.View;

class BloodGroupClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	BloodGroupClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showBloodGroupDialog();
	}
}
