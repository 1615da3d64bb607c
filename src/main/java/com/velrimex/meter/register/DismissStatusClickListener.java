/*
 * Click handler that closes the profile fragment's status dialog; statusDialog must already exist
 * when it fires.
 */
package com.velrimex.meter.register;

import android.view.View;

class DismissStatusClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	DismissStatusClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.statusDialog.dismiss();
	}
}
