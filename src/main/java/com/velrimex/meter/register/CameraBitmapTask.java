package com.velrimex.meter.register;

import android.app.Activity;

import com.velrimex.meter.util.CommonUtils;

/**
 * Off the UI thread: scales and saves the picture, encodes it to Base64, then posts the display
 * update.
 */
class CameraBitmapTask implements Runnable {

	CameraBitmapTask(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void run() {
		// Order matters: the encoding below reads fragment.bitmap, so it follows the scaling step.
		fragment.scaleAndSavePicture(fragment.imagePath);
		fragment.encodedPicture = CommonUtils.encodeBitmapToBase64(fragment.bitmap);
		// The fragment may have been detached, e.g. by a rotation, while this ran.
		Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(new CameraBitmapUiUpdate(this));
	}
}
