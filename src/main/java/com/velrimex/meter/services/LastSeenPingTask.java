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
				updateLastSeenService.interval = 0;
				exception.printStackTrace();
			}
		} while (updateLastSeenService.interval == 1);
		updateLastSeenService.interval = 0;
		updateLastSeenService.handler.sendEmptyMessage(0);
	}
}
