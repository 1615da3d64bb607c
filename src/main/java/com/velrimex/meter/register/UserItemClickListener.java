/*
 * Opens the detail screen for a tapped timeline entry unless the entry's uid equals the fragment's
 * own user id.
 */
package com.velrimex.meter.register;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velrimex.meter.UserDetailActivity;
import com.velrimex.meter.models.UserDetail;

class UserItemClickListener implements AdapterView.OnItemClickListener
{
	final MyProfileFragment fragment;

	UserItemClickListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Condition to open Friend detail activity

		if(Integer.parseInt(fragment.timelineItems.get(position).get("uid")) != fragment.userDetail.getUserId())
		{
			Intent intent = new Intent(fragment.getActivity(), UserDetailActivity.class);
			// The position indexes both timelineItems and the adapter, so both must keep the same
			// order; a uid that is not numeric throws at the check above.
			intent.putExtra("friend_detail", (UserDetail) (fragment.timelineAdapter.getItem(position)));
			fragment.startActivity(intent);
		}
	}
}
