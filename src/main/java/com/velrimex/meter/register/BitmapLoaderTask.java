package com.velrimex.meter.register;

import com.velrimex.meter.util.CommonUtils;

/**
 * Off the UI thread: scales and uploads the picture, encodes it to Base64, then posts the display
 * update.
 */
class BitmapLoaderTask implements Runnable {

	BitmapLoaderTask(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void run() {
		fragment.scaleAndUploadPicture(fragment.imagePath);
		fragment.encodedPicture = CommonUtils.encodeBitmapToBase64(fragment.bitmap);
		fragment.getActivity().runOnUiThread(new BitmapLoaderUiUpdate(this));
	}
}
