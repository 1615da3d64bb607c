package com.velrimex.meter.register;

/**
 * Shows the reloaded bitmap on the UI thread.
 */
class BitmapReloadUiUpdate implements Runnable {

	BitmapReloadUiUpdate(final BitmapReloadTask loaderTask) {
		this.loaderTask = loaderTask;
	}

	final BitmapReloadTask loaderTask;

	@Override
	public void run() {
		loaderTask.fragment.pictureView.setImageBitmap(loaderTask.fragment.bitmap);
	}
}
