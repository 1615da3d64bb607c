package com.velrimex.meter.register;

import com.velrimex.meter.util.CommonUtils;

/**
 * Same steps as BitmapLoaderTask, used for a reload of the picture.
 */
class BitmapReloadTask implements Runnable {

	BitmapReloadTask(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void run() {
		fragment.scaleAndUploadPicture(fragment.imagePath);
		fragment.encodedPicture = CommonUtils.encodeBitmapToBase64(fragment.bitmap);
		fragment.getActivity().runOnUiThread(new BitmapReloadUiUpdate(this));
	}
}
