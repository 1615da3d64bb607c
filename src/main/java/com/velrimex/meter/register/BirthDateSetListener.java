/*
 * Checks a date from the birth-date picker against the fragment's stored year, month and day. A
 * later date only shows a toast; otherwise the date is copied into the fragment and
 * updateDobAndAge is called.
 */
package com.velrimex.meter.register;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.velrimex.meter.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	BirthDateSetListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
    	// month from the picker and the fragment's month, set to today by ShowDatePickerListener, are
    	// both zero-based here; "MM" reads a one-based month, so one is added to each.
    	String pickedDate = new StringBuilder(String.valueOf(year)).append("-").append(month + 1).append("-").append(day).toString();
    	String currentDate = new StringBuilder(String.valueOf(fragment.year)).append("-").append(fragment.month + 1).append("-").append(fragment.day).toString();
    	
    	// One-digit months and days still parse with this pattern because dashes separate the
    	// numeric fields.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    	Date userValue = null;
		try {
			userValue = sdf.parse(pickedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
        System.out.println("Current time => "+c.getTime());
        Date referenceDate = null;
		try {
			referenceDate = sdf.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// before is strict, so a picked date equal to the reference date is accepted; only a
		// strictly later pick shows the toast and leaves the fields unchanged.
		if(referenceDate.before(userValue))
		{
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.please_choose_valid_bdate), Toast.LENGTH_SHORT).show();
		}
		else
		{
			fragment.year = year;
			// Stored one-based: month 4 from the picker, which is May, is stored as 5.
			fragment.month = month + 1;
			fragment.day = day;

			// Called only after all three fields are set, so it reads the new date.
			fragment.updateDobAndAge();
		}
	}
}
