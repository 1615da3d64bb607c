/*
 * Records 6500 as the chosen coin package in CoinPreferences, then opens PurchasePassportActivity
 * with request code 2012 and finishes SettingActivity.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.view.View;

import com.velrimex.meter.inapp.base.PurchasePassportActivity;
import com.velrimex.meter.other.CoinPreferences;

class PurchaseCoins6500Listener implements View.OnClickListener {
    final SettingActivity activity;

    PurchaseCoins6500Listener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saved before the purchase screen starts, as the intent itself carries no amount.
        CoinPreferences.saveCoinPurchase(this.activity.getApplicationContext(), "6500");
        Intent intent = new Intent(this.activity, PurchasePassportActivity.class);
        this.activity.startActivityForResult(intent, 2012);
        this.activity.finish();
    }
}
