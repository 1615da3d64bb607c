package com.velrimex.meter.register;

import android.view.View;
import android.widget.EditText;

/**
 * Saves the typed status, closes both dialogs and reopens the status list so it includes the new
 * entry.
 */
class InputConfirmListener implements View.OnClickListener
{
	private final EditText input;
	final MyProfileFragment fragment;

	InputConfirmListener(MyProfileFragment fragment, EditText input)
	{
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(View v)
	{
		fragment.saveStatus(input.getText().toString());

		fragment.addStatusDialog.dismiss();
		fragment.statusDialog.dismiss();

		// Reopened after the dismissals so the list is rebuilt with the saved status.
		fragment.showStatusDialog();
	}
}
