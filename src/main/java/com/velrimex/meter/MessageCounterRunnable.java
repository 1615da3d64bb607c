package com.velrimex.meter;

import com.velrimex.meter.other.MessagePreferences;

/**
 * Counts a sent message in the day's message counter, which each send reports as fmsg.
 */
class MessageCounterRunnable implements Runnable {
	final ChatActivity activity;

	MessageCounterRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String id = "" + activity.currentUser.getUserId();
		try {
			// The count is stored as text: "4" becomes "5".
			MessagePreferences.saveMessage(activity, id,
					"" + (Integer.parseInt(MessagePreferences.getMessageForGender(activity, id)) + 1));
		} catch (Exception e) {
			// No counter for today, or no gender stored.
		}
	}
}
