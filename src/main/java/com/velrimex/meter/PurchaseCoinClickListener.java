/*
 * Dialog button handler that closes the dialog and opens SettingActivity with the extra
 * purchase_coin set to 1.
 */
package com.velrimex.meter;

import android.content.DialogInterface;
import android.content.Intent;

class PurchaseCoinClickListener implements DialogInterface.OnClickListener {

	final ChatActivity activity;

	PurchaseCoinClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		Intent intent = new Intent(activity, SettingActivity.class);
		intent.putExtra("purchase_coin", "1");
		activity.startActivity(intent);
	}

}
