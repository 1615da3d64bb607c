/*
 * Receives the sync task's result codes on the handler's thread: 101 stops the service and sends
 * the success broadcast, 102 only stops it, and any other code is ignored.
 */
package com.velrimex.meter.services;

import android.os.Handler;
import android.os.Message;

class ContactUpdateHandler extends Handler {
	final ContactUpdateServices contactUpdateServices;

	ContactUpdateHandler(ContactUpdateServices services) {
		super();
		contactUpdateServices = services;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 101:
			contactUpdateServices.stopSelf();
			contactUpdateServices.sendSuccessBroadcast();
			return;

		case 102:
			contactUpdateServices.stopSelf();
			break;
		}
	}
}
