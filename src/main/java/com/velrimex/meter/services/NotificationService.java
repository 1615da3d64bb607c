package com.velrimex.meter.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.velrimex.meter.R;
import com.velrimex.meter.other.MeterStorage;

/**
 * The badge counter: shows the number of messages that came while the app was not in front
 * (MeterStorage "notification", counted by GcmIntentService) on one notification, and removes it
 * once the count is cleared (SplashActivity, on launch). Stops itself.
 */
public class NotificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String count = MeterStorage.getValue(getApplicationContext(), "notification");
		// No stored count means the count was cleared, so notification 0 is removed.
		if (count == null) {
			manager.cancel(0);
		} else {
			// The same id 0 as the cancel, so each update replaces the one notification; count
			// must be an integer string, or parseInt throws.
			manager.notify(0, new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name)).setNumber(Integer.parseInt(count))
					.setContentText(getString(R.string.chat_unread_count, count)).build());
		}
		// stopSelf(startId) stops only when no newer start has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
