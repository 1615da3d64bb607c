package com.velrimex.meter.services;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts last_seen_set.php with the parameters of SetLastSeenTask. The offline report waits 2 s and
 * is left out when a next screen has started the service again by then.
 */
class LastSeenSendTask implements Runnable {
	private static final long OFFLINE_DELAY = 2000L;
	final UpdateLastSeenService service;
	private final int status;

	LastSeenSendTask(UpdateLastSeenService service, int status) {
		this.service = service;
		this.status = status;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// Offline reports wait 2000 ms first, and on the single sender thread any later report
			// waits behind this one.
			if (status == 0) {
				Thread.sleep(OFFLINE_DELAY);
				// Set again by onStartCommand when a screen restarted the service during the wait,
				// so this offline report is skipped.
				if (UpdateLastSeenService.running != null) {
					return;
				}
			}
			params.add(new BasicNameValuePair("version", ""
					+ service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode));
			params.add(new BasicNameValuePair("id", "" + new UserPrefs(service).getUser().getUserId()));
			params.add(new BasicNameValuePair("status", "" + status));
			params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
			params.add(new BasicNameValuePair("pjid", "YOUR_GCM_SENDER_ID"));
			AppLog.log("UpdateLastSeenService", new HttpPoster().post("https://api.example/last_seen_set.php", params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
