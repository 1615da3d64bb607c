/*
 * Click handler that finishes the activity hosting the profile fragment, so the fragment must
 * still be attached.
 */
package com.velrimex.meter.register;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	FinishClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}
}
