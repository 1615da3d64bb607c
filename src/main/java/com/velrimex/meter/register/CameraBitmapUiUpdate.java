/*
 * Runs on the UI thread after CameraBitmapTask and shows the fragment's bitmap in pictureView.
 */
package com.velrimex.meter.register;

class CameraBitmapUiUpdate implements Runnable {

	CameraBitmapUiUpdate(final CameraBitmapTask loaderTask) {
		this.loaderTask = loaderTask;
	}

	final CameraBitmapTask loaderTask;

	@Override
	public void run() {
		loaderTask.fragment.pictureView.setImageBitmap(loaderTask.fragment.bitmap);
	}
}
