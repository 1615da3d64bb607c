package com.velrimex.meter.register;

/**
 * Shows the loaded bitmap; must run on the UI thread.
 */
class BitmapLoaderUiUpdate implements Runnable {

	BitmapLoaderUiUpdate(final BitmapLoaderTask loaderTask) {
		this.loaderTask = loaderTask;
	}

	final BitmapLoaderTask loaderTask;

	@Override
	public void run() {
		loaderTask.fragment.pictureView.setImageBitmap(loaderTask.fragment.bitmap);
	}
}
