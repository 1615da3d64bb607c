package com.velrimex.meter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View view;
	final ChatActivity activity;

	KeyboardLayoutListener(ChatActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		int screenHeight = view.getRootView().getHeight();

		// r.bottom is the position above soft keypad or device button.
		// if keypad is shown, the r.bottom is smaller than that before.
		int keypadHeight = screenHeight - r.bottom;

		// A drop of more than 50 px since the last layout means the keyboard is closing, so the
		// sticker popup is dismissed too.
		if (activity.keyboardHeight - keypadHeight > 50) {
			activity.stickerPopup.dismiss();
		}

		activity.keyboardHeight = keypadHeight;
		// A gap above 100 px counts as a visible keyboard; smaller gaps, such as button bars, do
		// not.
		if (keypadHeight > 100) {
			activity.keyboardVisible = true;
			ChatActivity.onKeyboardShown(activity,keypadHeight);
		} else {
			activity.keyboardVisible = false;
		}
	}
}
