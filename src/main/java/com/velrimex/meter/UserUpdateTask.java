/*
 * Handles a server response: it calls clearMessages, stores the returned message and saves its id
 * with value 0 in MeterStorage. Through getUpdateResult it then checks whether exactly one update
 * applied for the other user; any other count deletes that user from the database. Finally it
 * closes the database, reloads messages and calls fetchReadTicks.
 */
package com.velrimex.meter;


import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.AppLog;

class UserUpdateTask implements Runnable {

	final ChatActivity activity;
	private final ServerResponse response;

	UserUpdateTask(ChatActivity activity, ServerResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		activity.chatDb.clearMessages();
		MessageModel model = response.getMessage();
		int res = activity.chatDb.insertMessage(model);
		MeterStorage.putValue(activity.getApplicationContext(), ""
				+ model.getMessageId(), "0");
		int updateCount = activity.chatDb.getUpdateResult(res,
				activity.otherUser.getUserId());
		if (updateCount == 1) {
			AppLog.log("ChatActivity", "User Update Success");
		} else {
			activity.chatDb.deleteUser(activity.otherUser);
			AppLog.log("ChatActivity", "User Update UnSucess: "
					+ activity.chatDb.getUpdateResult(res,
							activity.otherUser.getUserId()));
		}
		activity.chatDb.close();
		activity.refreshMessages();

		activity.fetchReadTicks();
	}
}
