/*
 * Pings the service's handler once a minute while status is 1. An interrupted sleep sets status to
 * 0. After the loop it forces status to 0 and sends one last ping, so that value is the one
 * reported.
 */
package com.velrimex.meter.services;

class LastSeenPingTask implements Runnable {
	final UpdateLastSeenService updateLastSeenService;

	LastSeenPingTask(UpdateLastSeenService service) {
		super();
		updateLastSeenService = service;
	}

	public void run() {
		do {
			updateLastSeenService.handler.sendEmptyMessage(0);
			try {
				Thread.sleep(60000L);
			} catch (Exception exception) {
				updateLastSeenService.status = 0;
				exception.printStackTrace();
			}
		} while (updateLastSeenService.status == 1);
		updateLastSeenService.status = 0;
		updateLastSeenService.handler.sendEmptyMessage(0);
	}
}
