/*
 * Handles a picker callback: when val is 1, it stores a type 5 message carrying the image id,
 * queues it and refreshes the chat list. Any other val is ignored.
 */
package com.velrimex.meter;

import android.util.Log;

import com.velrimex.meter.callback.StringIntListener;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.util.CommonUtils;

class ImageSelectionCallback implements StringIntListener {

	final ChatActivity activity;

	ImageSelectionCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValue(String imageId, int val) {
		Log.e("ChatActivity", "activity : image id : " + imageId);
		if (val == 1) {
			MessageModel model = new MessageModel();
			model.setUserId(activity.currentUser.getUserId());
			model.setFriendId(activity.otherUser.getUserId());
			model.setContent(imageId);
			model.setType(5);
			// Status is 2 for a verified peer and 1 otherwise, as in the other message builders.
			model.setStatus(activity.otherUser.isVerified() ? 2 : 1);
			model.setTimestamp(CommonUtils.getCurrentTimestamp());
			activity.chatDb.open();
			activity.chatDb.insertMessage(model);
			activity.chatDb.close();
			ChatActivity.queueMessage(activity, model);
			activity.refreshMessages();
		}
	}
}
