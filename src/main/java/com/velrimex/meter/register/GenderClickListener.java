/*
 * View click handler that opens the profile fragment's gender dialog each time it is tapped.
 */
package com.velrimex.meter.register;

import android.view.View;

class GenderClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	GenderClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showGenderDialog();
	}
}
