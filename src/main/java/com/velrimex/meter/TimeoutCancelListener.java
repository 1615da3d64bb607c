/*
 * When a UserListTask's loading dialog is cancelled, shows the timeout toast and finishes that
 * task's RecentChatList screen.
 */
package com.velrimex.meter;

import android.content.DialogInterface;
import android.widget.Toast;

class TimeoutCancelListener implements DialogInterface.OnCancelListener {
	final UserListTask task;

	 TimeoutCancelListener(UserListTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Toast.makeText(task.chatList.getBaseContext(),
				task.chatList.getString(R.string.timeout), Toast.LENGTH_SHORT)
				.show();
		
		task.chatList.finish();
		
	}

}
