/*
 * Sleeps 15 seconds on its own thread, then sends an empty message with what 0 to the activity's
 * handler.
 */
package com.velrimex.meter;

class LastSeenRepeater implements Runnable {

	final LastSeenUiUpdater parent;

	LastSeenRepeater(LastSeenUiUpdater parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(15000L);
			parent.listener.activity.handler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
