/*
 * handleMessage ignores every message; Runnables posted to this handler still run, because Handler
 * dispatches them without calling handleMessage.
 */
package com.velrimex.meter.services;

import android.os.Handler;
import android.os.Message;

class StickerManageHandler extends Handler {
	final StickerManageServices stickerManageServices;

	StickerManageHandler(StickerManageServices services) {
		super();
		stickerManageServices = services;
	}

	public void handleMessage(Message message) {
	}
}
