package com.velrimex.meter.register;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes a dialog after a delay if it is still showing. It calls dismiss, never cancel, so the
 * dialog's OnCancelListener does not run.
 */
public class DelayedDismisser implements Runnable {

	private final Dialog dialog;

	private DelayedDismisser(Dialog dialog) {
		this.dialog = dialog;
	}

	public static void dismissAfterDelay(Dialog dialog, long delayMs) {
		// The main looper runs the dismissal on the UI thread, whatever thread calls this.
		new Handler(Looper.getMainLooper()).postDelayed(new DelayedDismisser(dialog), delayMs);
	}

	@Override
	public void run() {
		// The dialog may already be closed, so it is dismissed only while still showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
