package com.velrimex.meter.register;

import android.view.View;
import android.widget.AdapterView;

/**
 * Posts the chosen status, closes the picker and shows the status on the profile.
 */
class StatusItemClickListener implements AdapterView.OnItemClickListener
{
	final MyProfileFragment fragment;

	StatusItemClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes statusList directly, so the dialog's adapter must hold the same list in
		// the same order, with no header rows.
		fragment.postStatus(fragment.statusList.get(position));

		// Dismiss the dialog once select an item and display the selected status at user profile

		fragment.statusDialog.dismiss();
		// Appending "" turns the list element into a string before it is displayed.
		fragment.statusView.setText(fragment.statusList.get(position) + "");
	}
}
