/*
 * View click handler that asks the owning profile fragment to open its add-status dialog on every
 * tap.
 */
package com.velrimex.meter.register;

import android.view.View;

class AddStatusClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	AddStatusClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.showAddStatusDialog();
	}
}
