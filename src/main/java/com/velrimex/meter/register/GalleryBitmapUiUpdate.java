package com.velrimex.meter.register;

/**
 * Shows the bitmap picked from the gallery on the UI thread.
 */
class GalleryBitmapUiUpdate implements Runnable {

	GalleryBitmapUiUpdate(final GalleryBitmapTask loaderTask) {
		this.loaderTask = loaderTask;
	}

	final GalleryBitmapTask loaderTask;

	@Override
	public void run() {
		// Must run on the UI thread, because views cannot be touched from the loader's thread.
		loaderTask.fragment.pictureView.setImageBitmap(loaderTask.fragment.bitmap);
	}
}
