/*
 * Stops StickerManageServices, reached through the fetch task's field, when run on the handler it
 * was posted to.
 */
package com.velrimex.meter.services;

class StickerServiceStopTask implements Runnable {
	final StickerListFetchTask fetchTask;

	StickerServiceStopTask(StickerListFetchTask task) {
		super();
		fetchTask = task;
	}

	public void run() {
		fetchTask.stickerManageServices.stopSelf();
	}
}
