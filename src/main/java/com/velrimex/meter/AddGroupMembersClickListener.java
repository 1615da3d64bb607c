package com.velrimex.meter;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The group members dialog's button: picks friends to add to this group.
 */
class AddGroupMembersClickListener implements DialogInterface.OnClickListener {
	final ChatActivity activity;

	AddGroupMembersClickListener(final ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * The group itself goes as the "group" extra, so the picker adds the chosen friends to that
	 * group.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.startActivityForResult(new Intent(this.activity, SelectGroupUserList.class)
				.putExtra("group", this.activity.otherUser), 1);
	}
}
