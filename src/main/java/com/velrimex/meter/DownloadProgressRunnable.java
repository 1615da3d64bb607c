package com.velrimex.meter;

import android.app.ProgressDialog;

/**
 * Shows a DownloadService download's progress, and reloads the list when it ends.
 */
class DownloadProgressRunnable implements Runnable {
	final ChatActivity.DownloadReceiver receiver;
	private final int percent;

	DownloadProgressRunnable(ChatActivity.DownloadReceiver receiver, int percent) {
		this.receiver = receiver;
		this.percent = percent;
	}

	@Override
	public void run() {
		// Created on the first progress report and reused for the later ones.
		if (receiver.progress == null) {
			receiver.progress = new ProgressDialog(receiver.activity);
			receiver.progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			receiver.progress.setMessage(receiver.activity.getString(R.string.loading));
			receiver.progress.show();
		}
		receiver.progress.setProgress(percent);
		// At 100 the dialog closes and the list reloads to show the downloaded file.
		if (percent == 100) {
			receiver.progress.dismiss();
			receiver.activity.refreshMessages();
		}
	}
}
