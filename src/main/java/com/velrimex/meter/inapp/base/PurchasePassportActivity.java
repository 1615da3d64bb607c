package com.velrimex.meter.inapp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.velrimex.meter.SettingActivity;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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
		billingHelper.startSetup(this);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess() && pack != null) {
			billingHelper.launchPurchaseFlow(this, "coin" + pack, 2012, this, "");
		} else {
			finish();
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isSuccess()) {
			billingHelper.consumeAsync(purchase, this);
		} else {
			finish();
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			int coins = CoinPreferences.hasCoin(this) ? Integer.parseInt(CoinPreferences.getCoin(this)) : 0;
			CoinPreferences.saveCoin(this, String.valueOf(coins + Integer.parseInt(pack)));
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", new UserPrefs(this).getUser().getUserId() + ""));
			params.add(new BasicNameValuePair("coin", pack));
			new Thread(new Runnable() {
				public void run() {
					try {
						new HttpPoster().post("https://api.example/add_coin.php", params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		billingHelper.dispose();
		super.onDestroy();
	}
}
