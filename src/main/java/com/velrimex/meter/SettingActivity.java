/*
 * Settings screen: it shows the stored coin total, restores three on/off switches from
 * MeterStorage, and routes every tapped row through one onClick switch. onCreate builds the Play
 * billing helper from the public key below and starts it with a setup listener. The coin popup's
 * purchase listeners and the inventory listener are each given this activity, so they share
 * billingHelper, skuMap and popupDialog with it. onDestroy disposes the helper, so nothing may use
 * it afterwards. The system back key, the action bar home item and the back button each return to
 * RecentChatList with the same intent flags.
 */
package com.velrimex.meter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelper.QueryInventoryFinishedListener;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.other.ReferrerSender;
import com.velrimex.meter.util.UserPrefs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class SettingActivity extends LastSeenActivity implements OnClickListener {

	TextView coinsText;
	Switch pushSwitch;
	Switch locationSwitch;
	Switch timelineSwitch;
	/**
	 * Tag for the error log written by logRegisterError.
	 */
	String logTag = "SETTING";

	boolean isReady = false;

	HashMap skuMap = new HashMap();

	/** Play billing public key, also used by PurchasePassportActivity. */
	public static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgOlulcJ6xunHYyue2M1KK/gH6rYIaqgCbgQF4BN6Oug8Bk1R8s1r4X5YVNITBiyFkPpS8a+5Lt43ikQ2hrZ2jnXIn0IxxNqgLkaKiTJEPPc0HO2aYRuonHFztGgX0JfOCSrTYxYa+c0MYX7OL+Ep0Els7hk4TpxLlmw/Llop/iAdZn/ptdMcVLtwKL8fITLKjJsEWW/Yd3d6W3AaOho6GmsaoRHY1Div0KUWTbIOGYUlVpKEqKGPzmJSOHi/8lBFkYv8KtJzbmyXcOK24/ZbIUuxPX5QWE09w0fg+u0JhF9ZJaBoatKy2NV2HBqHURCyVrnqqzqaUd/eEVxBAE6KcQIDAQAB";
	IabHelper billingHelper;
	Dialog popupDialog;
	private Dialog deleteAccountDialog;
	private Context appContext;
	/**
	 * Static, so the value is shared by every instance and outlives this one. onCreate sets it to
	 * "0" when the stored location_enable is "0" and to "1" for any other stored value. It is left
	 * unchanged when the key is absent.
	 */
	static String locationFlag = "0";
	Tracker tracker;

	/**
	 * Built when the instance is constructed, before onCreate runs, and holds a reference to this
	 * activity.
	 */
	QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener(
			this);

	/**
	 * Delete Account Dialog Toggle
	 */
	private void toggleDeleteAccountDialog() {
		// Dismisses the dialog when it is visible. Otherwise, including the first call when the
		// field is null, it replaces the field with a fresh dialog that has no title.
		if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {

			deleteAccountDialog.dismiss();

		} else {

			deleteAccountDialog = new Dialog(this);
			// A window feature has to be requested before content is set on a Dialog, or Android
			// throws.
			deleteAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		}

	}

	/**
	 * Log Register Error
	 */
	void logRegisterError(String m) {
		Log.e(logTag, "**** Register Error: " + m);
	}

	/**
	 * Creates the tracker on first use and reuses it after that. The method is synchronized so two
	 * callers cannot each create one.
	 */
	synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			tracker = ga.newTracker("UA-XXXXXXXX-X");
		}
		return tracker;
	}

	/**
	 * Show Coin Detail Dialog
	 */
	public void showCoinDetail() {
		// Sends the referrer with the "coin" tag each time the coin popup opens.
		new ReferrerSender().sendReferrer(getApplicationContext(),"coin");

		// popupDialog is the same field that showTerms and showHelp assign, so only the most
		// recently opened popup stays referenced.
		popupDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		popupDialog.setCancelable(true);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.popup_coin_detail);
		TextView name, totalCoins, coin40, coin350, coin650;
		ImageButton dismiss;
		name = (TextView) popupDialog
				.findViewById(R.id.tv_name_popup_coin_detail);
		totalCoins = (TextView) popupDialog
				.findViewById(R.id.tv_TotalCoin_popup_coin_detail);
		coin40 = (TextView) popupDialog
				.findViewById(R.id.tv_coin2_popup_coin_detail);
		coin350 = (TextView) popupDialog
				.findViewById(R.id.tv_coin3_popup_coin_detail);
		coin650 = (TextView) popupDialog
				.findViewById(R.id.tv_coin4_popup_coin_detail);

		dismiss = (ImageButton) popupDialog
				.findViewById(R.id.btn_cancel_popup_coin_detail);
		// userDetail is assigned in onCreate before onCreate can call this method, so it must be
		// loaded before this runs.
		name.setText(userDetail.getName());

		// Without a stored coin value the total shows "0" rather than being left blank.
		if (CoinPreferences.hasCoin(getApplicationContext())) {
			totalCoins
					.setText("" + CoinPreferences.getCoin(getApplicationContext()));
		} else {
			totalCoins.setText("0");
		}

		// Each listener receives this activity, giving it access to popupDialog and the billing
		// helper.
		dismiss.setOnClickListener(new DismissPopupClickListener(this));
		coin40.setOnClickListener(new PurchaseCoins1100Listener(this));
		coin350.setOnClickListener(new PurchaseCoins3500Listener(this));
		coin650.setOnClickListener(new PurchaseCoins6500Listener(this));

		popupDialog.show();

	}

	/**
	 * Show Terms
	 */
	public void showTerms() {
		popupDialog = new Dialog(this);
		popupDialog.setCancelable(true);
		// The transparent window background lets only the layout's own background show.
		popupDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.popup_terms);

		ImageButton btnCancel = (ImageButton) popupDialog
				.findViewById(R.id.btn_Cancel_popupTerms);

		btnCancel.setOnClickListener(new CloseTermsClickListener(this));

		popupDialog.show();
	}

	/**
	 * Show Help
	 */
	public void showHelp() {
		popupDialog = new Dialog(this);
		popupDialog.setCancelable(true);
		popupDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.popup_help);

		// The help layout uses the same cancel-button id as the terms layout.
		ImageButton btnCancel = (ImageButton) popupDialog
				.findViewById(R.id.btn_Cancel_popupTerms);
		btnCancel.setOnClickListener(new CancelDialogClickListener(this));

		popupDialog.show();
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP together with SINGLE_TOP reuses an existing RecentChatList and removes the
		// activities above it, instead of stacking a new copy.
		super.onBackPressed();
		Intent intent = new Intent(SettingActivity.this, RecentChatList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();

	}

	@Override
	public void onClick(View v) {

		// Views registered in onCreate that have no case here, such as the notification and
		// change-number rows, leave the switch with no effect.
		switch (v.getId()) {

		case R.id.tv_delete_account_setting:
			toggleDeleteAccountDialog();

			break;

		case R.id.tv_help_setting:
			// Opens the address held in the url string resource with whichever app handles
			// ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(getString(R.string.url))));
			break;

		case R.id.btn_Back_setting:

			Intent intent = new Intent(SettingActivity.this, RecentChatList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();

			break;

		case R.id.tv_logout:
			logout();
			break;

		case R.id.tv_profile_Settings:

			startActivity(new Intent(SettingActivity.this,
					EditProfileActivity.class));

			break;

		case R.id.tv_terms_Settings:
			showTerms();
			break;

		case R.id.tv_help_Settings:
			showHelp();
			break;

		case R.id.tv_purchase_coin:
			showCoinDetail();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();

		// The helper is given the application context, so it holds no reference to this activity;
		// onDestroy disposes it.
		billingHelper = new IabHelper(appContext, base64EncodedPublicKey);
		billingHelper.enableDebugLogging(true);

		// Loaded before the purchase_coin check below, which can call showCoinDetail and read
		// userDetail.
		userDetail = new UserPrefs(getApplicationContext()).getUser();
		billingHelper.a(new BillingSetupListener(this));
		
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		// Set Delete Account Click Listener
		findViewById(R.id.tv_delete_account_setting).setOnClickListener(this);
		// Set Notification Setting Click Listener
		findViewById(R.id.tv_notification_setting).setOnClickListener(this);
		// Set Change Number Click Listener
		findViewById(R.id.tv_change_number_setting).setOnClickListener(this);
		// Set Help Listener
		findViewById(R.id.tv_help_setting).setOnClickListener(this);

		findViewById(R.id.tv_terms_Settings).setOnClickListener(this);
		findViewById(R.id.tv_help_Settings).setOnClickListener(this);

		findViewById(R.id.tv_profile_Settings).setOnClickListener(this);

		// Set Buy Click Listener
		findViewById(R.id.tv_purchase_coin).setOnClickListener(this);
		findViewById(R.id.btn_Back_setting).setOnClickListener(this);

		findViewById(R.id.tv_logout).setOnClickListener(this);
		coinsText = (TextView) findViewById(R.id.tv_TotalCoins_setting);

		// For example, a stored value of 120 shows the subtitle followed by " 120"; with no stored
		// value it shows the subtitle followed by " 0".
		if (CoinPreferences.hasCoin(getApplicationContext())) {
			coinsText.setText(getResources().getString(R.string.subtitle_total_coins) + " " 
									+ CoinPreferences.getCoin(getApplicationContext()));
		} else {
			coinsText.setText(getResources().getString(R.string.subtitle_total_coins) + " 0");
		}
		
		// Only whether the extra is present is checked; its value is ignored.
		if(getIntent().hasExtra("purchase_coin")) {
			showCoinDetail();
		}

		pushSwitch = (Switch) findViewById(R.id.switch_push_Settings);
		locationSwitch = (Switch) findViewById(R.id.switch_location_Settings);
		timelineSwitch = (Switch) findViewById(R.id.switch_timline_Settings);

		// A stored "0" checks the switch and any other value unchecks it. For example, push_enable
		// set to "1" leaves push unchecked. An absent key keeps the layout's default state.
		if (MeterStorage.hasKey(getApplicationContext(), "push_enable")) {
			if (MeterStorage.getValue(getApplicationContext(), 
					"push_enable").equals("0"))
				pushSwitch.setChecked(true);
			else
				pushSwitch.setChecked(false);
		}

		if (MeterStorage.hasKey(getApplicationContext(), "location_enable")) {
			if (MeterStorage.getValue(getApplicationContext(), "location_enable").equals("0")) {
				locationSwitch.setChecked(true);
				locationFlag = "0";
			} else {
				locationSwitch.setChecked(false);
				locationFlag = "1";
			}
		}

		if (MeterStorage.hasKey(getApplicationContext(), "timeline_enable")) {
			if (MeterStorage.getValue(getApplicationContext(), "timeline_enable")
					.equals("0"))
				timelineSwitch.setChecked(true);
			else
				timelineSwitch.setChecked(false);
		}

		// The listeners are attached only after the restored states are set, so restoring does not
		// fire them.
		pushSwitch.setOnCheckedChangeListener(new PushEnableCheckedListener(
				this));

		locationSwitch
				.setOnCheckedChangeListener(new LocationToggleListener(this));

		timelineSwitch
				.setOnCheckedChangeListener(new TimelineToggleListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(
			com.actionbarsherlock.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(SettingActivity.this,
					RecentChatList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void logout() {

	}

	@Override
	protected void onDestroy() {
		// The billing helper is released before the superclass tears the activity down.
		billingHelper.dispose();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends a screen-view hit every time the screen becomes visible, not only on first
		// creation.
		Tracker t = getTracker();
		t.setScreenName("Setting Activity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
