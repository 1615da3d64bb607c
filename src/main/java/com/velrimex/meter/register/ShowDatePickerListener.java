/*
 * Click handler that opens a date picker preset to today, storing the calendar and its year, month
 * and day on the fragment.
 */
package com.velrimex.meter.register;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class ShowDatePickerListener implements View.OnClickListener
{
	final MyProfileFragment fragment;

	ShowDatePickerListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.calendar = Calendar.getInstance();
		fragment.year = fragment.calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, 0 for January, the same form DatePickerDialog expects.
		fragment.month = fragment.calendar.get(Calendar.MONTH);
		fragment.day = fragment.calendar.get(Calendar.DAY_OF_MONTH);

		// The chosen date is delivered to the fragment's dateSetListener.
		DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), fragment.dateSetListener, fragment.year, fragment.month, fragment.day);
		dialog.show();
	}
}
