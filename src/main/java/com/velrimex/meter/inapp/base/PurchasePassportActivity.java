package com.velrimex.meter.inapp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.velrimex.meter.SettingActivity;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.util.UserPrefs;

/**
 * Buys the coin pack chosen in the settings popup (CoinPreferences "coinpurchase": "1100", "3500"
 * or "6500", item "coin" + pack) through Play billing. Only a purchase that went through and was
 * consumed is credited to the local balance and reported to the server; then the screen closes.
 */
public class PurchasePassportActivity extends Activity implements IabHelper.OnIabSetupFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {

	IabHelper billingHelper;
	String pack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pack = CoinPreferences.getCoinPurchase(this);
		billingHelper = new IabHelper(this, SettingActivity.base64EncodedPublicKey);
		billingHelper.a(this);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.b() && pack != null) {
			billingHelper.launchPurchaseFlow(this, "coin" + pack, 2012, this, "");
		} else {
			finish();
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.b()) {
			billingHelper.consumeAsync(purchase, this);
		} else {
			finish();
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.b()) {
			// A missing balance counts as 0. For example, a stored "1100" plus pack "3500" saves
			// "4600". parseInt throws on a stored or pack value that is not a number.
			int coins = CoinPreferences.hasCoin(this) ? Integer.parseInt(CoinPreferences.getCoin(this)) : 0;
			CoinPreferences.saveCoin(this, String.valueOf(coins + Integer.parseInt(pack)));
			// The server report runs on its own thread after the local credit, and its outcome
			// never changes the saved balance.
			new Thread(new AddCoinTask(new UserPrefs(this).getUser().getUserId(), pack)).start();
		}
		// The screen closes whether or not the consume went through.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper sees every result first. Only results it does not handle reach the default
		// handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The helper is released before the activity itself is torn down.
		billingHelper.dispose();
		super.onDestroy();
	}
}
