/*
 * Sends one message through ServerRequests, passing user id, friend id and type as strings plus
 * whether the other user is verified. The activity is given for both constructor arguments.
 */
package com.velrimex.meter;

import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.models.MessageModel;

class MessageSendTask implements Runnable {

	private final MessageModel model;
	final ChatActivity activity;

	MessageSendTask(ChatActivity activity, MessageModel model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public void run() {
		ServerRequests request = new ServerRequests(activity, activity);
		request.sendMessage(model.getUserId() + "", model.getFriendId() + "",
				model.getContent(), model.getType() + "",
				activity.otherUser.isVerified());
	}
}
