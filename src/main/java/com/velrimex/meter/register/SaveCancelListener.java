/*
 * Cancel handler that reads the step3error text through the fragment and toasts it briefly on the
 * fragment's activity, so the fragment must still be attached.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;
import android.widget.Toast;

import com.velrimex.meter.R;

/**
 * Shows an error toast when the saving dialog is cancelled.
 */
class SaveCancelListener implements DialogInterface.OnCancelListener
{
	final MyProfileFragment fragment;

	SaveCancelListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		Toast.makeText(fragment.getActivity(), fragment.getString(R.string.step3error), Toast.LENGTH_SHORT).show();
	}
}
