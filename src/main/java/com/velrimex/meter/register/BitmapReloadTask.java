package com.velrimex.meter.register;

import android.app.Activity;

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
		// The fragment may have been detached, e.g. by a rotation, while this ran.
		Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(new BitmapReloadUiUpdate(this));
	}
}
