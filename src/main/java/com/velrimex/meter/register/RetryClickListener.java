package com.velrimex.meter.register;

import android.view.View;

/**
 * Opens the dialog for adding a new status.
 */
class RetryClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	RetryClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showAddStatusDialog();
	}
}
