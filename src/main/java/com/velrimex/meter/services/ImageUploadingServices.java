package com.velrimex.meter.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.util.CommonUtils;

import java.util.LinkedList;

/**
 * Uploads the images of the MessageModels sent to it (extra "data", its getImagePath()) one at a
 * time, in the order they came, and stops when none is left. Offline, the queue is dropped.
 */
public class ImageUploadingServices extends Service {

	private final LinkedList<MessageModel> queue = new LinkedList<MessageModel>();
	private MessageModel current;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Enqueueing and the check of current share one lock with startNextUpload, so a start
		// arriving as an upload ends is neither lost nor run twice.
		synchronized (queue) {
			queue.add((MessageModel) intent.getParcelableExtra("data"));
			// current is null only while no upload runs, so uploads go one at a time.
			if (current == null) {
				startNextUpload();
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Starts the upload of the next queued image, or stops the service when there is none.
	 */
	void startNextUpload() {
		synchronized (queue) {
			// Offline, current becomes null, so the rest of the queue is cleared and the service
			// stops.
			current = CommonUtils.isNetworkAvailable(this) ? queue.poll() : null;
			if (current == null) {
				queue.clear();
				stopSelf();
			} else {
				upload(current).start();
			}
		}
	}

	Thread upload(MessageModel model) {
		return new ImageUploadThread(this, model);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
