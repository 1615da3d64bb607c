/*
 * Click handler that replays a click on the fragment's dobView, so tapping here acts like tapping
 * the date field.
 */
package com.velrimex.meter.register;

import android.view.View;

class DobForwardClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	DobForwardClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.dobView.performClick();
	}
}
