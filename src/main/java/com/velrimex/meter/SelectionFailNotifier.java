/*
 * Shows the selection_fail string as a toast; ContactPickTask posts it to the UI thread when a
 * picked contact cannot be sent.
 */
package com.velrimex.meter;

import com.velrimex.meter.util.CommonUtils;

class SelectionFailNotifier implements Runnable {

	final ContactPickTask owner;

	SelectionFailNotifier(ContactPickTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CommonUtils.showToast(
				owner.activity.getResources().getString(
						R.string.selection_fail),
				owner.activity);
	}
}
