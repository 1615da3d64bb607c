/*
 * OK-button handler for RegisterFragment's message dialog: it dismisses the dialog, then asks the
 * host activity, which must be a RegisterActivity, to show a new VerifyFragment.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;

class RegisterDialogClickListener implements DialogInterface.OnClickListener {

	RegisterDialogClickListener(final RegisterFragment fragment) {
		this.fragment = fragment;
	}

	final RegisterFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		((com.velrimex.meter.RegisterActivity) fragment.getActivity()).replaceFragment(new VerifyFragment(), true);
	}
}
