package com.velrimex.meter.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reports the signed-in user online (status 1) at once and every 60 s while it runs, and offline
 * (status 0) once when it is stopped. The app's screens start it in front and stop it on leaving;
 * when the next screen has started it again within 2 s, the offline report is left out. Reports
 * are sent one after another, in order.
 */
public class UpdateLastSeenService extends Service {

	/**
	 * One thread for all instances, so online and offline reports go out in the order they were
	 * sent.
	 */
	private static final Executor SENDER = Executors.newSingleThreadExecutor();
	static volatile UpdateLastSeenService running;
	LastSeenHandler handler;
	volatile int status;
	private Thread pingThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set on every start, so LastSeenSendTask sees a restart and skips the pending offline
		// report.
		running = this;
		// Only the first start of this instance begins pinging; later starts only refresh running.
		if (pingThread == null) {
			handler = new LastSeenHandler(this);
			status = 1;
			pingThread = new Thread(new LastSeenPingTask(this));
			pingThread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cleared only if no newer instance has taken over.
		if (running == this) {
			running = null;
		}
		status = 0;
		if (pingThread != null) {
			pingThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Posts last_seen_set.php with the parameters of SetLastSeenTask, off the main thread and in
	 * order.
	 */
	void sendLastSeen(int status) {
		SENDER.execute(new LastSeenSendTask(this, status));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
