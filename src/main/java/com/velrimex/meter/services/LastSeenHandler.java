/*
 * Each message, whatever its what code, makes UpdateLastSeenService send its current status, on
 * this handler's thread.
 */
package com.velrimex.meter.services;

import android.os.Handler;
import android.os.Message;

class LastSeenHandler extends Handler {
	final UpdateLastSeenService updateLastSeenService;

	LastSeenHandler(UpdateLastSeenService service) {
		super();
		updateLastSeenService = service;
	}

	public void handleMessage(Message message) {
		updateLastSeenService.sendLastSeen(updateLastSeenService.status);
	}
}
