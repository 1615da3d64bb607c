package com.velrimex.meter.register;

import android.app.Activity;

import com.velrimex.meter.util.CommonUtils;

/**
 * Same steps as CameraBitmapTask, used for a picture picked from the gallery.
 */
class GalleryBitmapTask implements Runnable {

	GalleryBitmapTask(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void run() {
		// Both steps finish before the UI update is queued, so the view never sees a half-done
		// bitmap.
		fragment.scaleAndSavePicture(fragment.imagePath);
		fragment.encodedPicture = CommonUtils.encodeBitmapToBase64(fragment.bitmap);
		// The fragment may have been detached, e.g. by a rotation, while this ran.
		Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(new GalleryBitmapUiUpdate(this));
	}
}
