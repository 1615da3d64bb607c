package com.velrimex.meter.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.io.File;

/**
 * Downloads the received file named by the "url" extra into Fresh IM/images on external storage,
 * reporting progress to the "receiver" extra; the download stops the service.
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Created before the download starts so the file can be written; an existing folder is
		// left as is.
		new File(Environment.getExternalStorageDirectory(), "Fresh IM/images").mkdirs();
		new Thread(new ImageDownloadTask(this, intent.getStringExtra("url"),
				(ResultReceiver) intent.getParcelableExtra("receiver"))).start();
		// A download killed with the service is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
