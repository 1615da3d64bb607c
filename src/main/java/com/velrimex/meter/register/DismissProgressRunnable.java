/*
 * Posted to the UI thread by RegisterFragment.onResponse; it dismisses the progress dialog only if
 * it exists and is showing.
 */
package com.velrimex.meter.register;

class DismissProgressRunnable implements Runnable {

	DismissProgressRunnable(final RegisterFragment fragment) {
		this.fragment = fragment;
	}

	final RegisterFragment fragment;

	@Override
	public void run() {
		if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
}
