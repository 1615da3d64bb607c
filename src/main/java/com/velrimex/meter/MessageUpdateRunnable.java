/*
 * Starts a new UpdateUnreadTask unless the current one is running; an AsyncTask can execute only
 * once, so each run needs a new instance.
 */
package com.velrimex.meter;

import android.os.AsyncTask;

class MessageUpdateRunnable implements Runnable {

	final MessageUpdateReceiver receiver;

	MessageUpdateRunnable(MessageUpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.activity.updateUnreadTask.getStatus() != AsyncTask.Status.RUNNING) {
			receiver.activity.updateUnreadTask = new UpdateUnreadTask(
					receiver.activity);
			receiver.activity.updateUnreadTask.execute();
		}
	}

}
