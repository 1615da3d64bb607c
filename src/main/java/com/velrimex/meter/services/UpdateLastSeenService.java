package com.velrimex.meter.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the signed-in user online (status 1) at once and every 60 s while it runs, and offline
 * (status 0) once when it is stopped. The app's screens start it in front and stop it on leaving;
 * when the next screen has started it again within 2 s, the offline report is left out. Reports
 * are sent one after another, in order.
 */
public class UpdateLastSeenService extends Service {

	private static final Executor SENDER = Executors.newSingleThreadExecutor();
	private static final long OFFLINE_DELAY = 2000L;
	private static volatile UpdateLastSeenService running;
	LastSeenHandler handler;
	volatile int interval;
	private Thread pingThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = this;
		if (pingThread == null) {
			handler = new LastSeenHandler(this);
			interval = 1;
			pingThread = new Thread(new LastSeenPingTask(this));
			pingThread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (running == this) {
			running = null;
		}
		interval = 0;
		if (pingThread != null) {
			pingThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Posts last_seen_set.php with the parameters of SetLastSeenTask, off the main thread.
	 */
	void sendLastSeen(final int status) {
		SENDER.execute(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					// The offline report waits for a next screen to start the service again.
					if (status == 0) {
						Thread.sleep(OFFLINE_DELAY);
						if (running != null) {
							return;
						}
					}
					params.add(new BasicNameValuePair("version", ""
							+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
					params.add(new BasicNameValuePair("id", "" + new UserPrefs(UpdateLastSeenService.this).getUser().getUserId()));
					params.add(new BasicNameValuePair("status", "" + status));
					params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
					params.add(new BasicNameValuePair("pjid", "YOUR_GCM_SENDER_ID"));
					AppLog.log("UpdateLastSeenService", new HttpPoster().post("https://api.example/last_seen_set.php", params));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
