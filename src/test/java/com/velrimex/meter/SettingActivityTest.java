package com.velrimex.meter;

import static com.velrimex.meter.StartSupport.code;
import static com.velrimex.meter.StartSupport.newUser;
import static com.velrimex.meter.StartSupport.post;
import static com.velrimex.meter.StartSupport.signIn;
import static com.velrimex.meter.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.velrimex.meter.inapp.base.PurchasePassportActivity;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen and coin purchase against the server stand-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	String id;
	String email;
	/**
	 * The latitude varies per test instance, for example "-41.4207". The map query below then
	 * finds this user and not those from earlier runs.
	 */
	String location = "-41." + System.nanoTime() % 100000 + ",174.77";

	@Before
	public void signedIn() throws Exception {
		StubServer.ensureRunning();
		JSONObject me = newUser("Me");
		id = me.getString("id");
		email = me.getString("email");
		signIn(post("https://api.example/edit_profile.php", "id", id, "name", "Taro", "sex", "Male", "dob", "1990-01-02",
				"blood_type", "A", "work", "Cook", "location", location).getJSONObject("details"), "register_three");
	}

	SettingActivity settings(Intent intent) {
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	boolean listedOnTheMap() throws Exception {
		// The map query is centred on this user's own location, so the user is listed while
		// location is on.
		JSONArray rows = new JSONArray(ChatFixture.post("get_map_list.php", "lat", location.split(",")[0], "lng", "174.77"));
		for (int i = 0; i < rows.length(); i++) {
			if (id.equals(rows.getJSONObject(i).optString("id"))) return true;
		}
		return false;
	}

	String timelineCode() throws Exception {
		return new JSONArray(ChatFixture.post("get_timeline.php", "uid", id, "start", "0")).getJSONObject(0).getString("code");
	}

	int points() throws Exception {
		return new JSONArray(ChatFixture.post("getdate.php", "uid", id)).getJSONObject(0).getInt("points");
	}

	@Test
	public void showsCoinsAndStoresTheSwitches() throws Exception {
		// The total shown is the title plus the stored coins.
		CoinPreferences.saveCoin(app, "250");
		SettingActivity s = settings(null);
		assertEquals(s.getString(R.string.subtitle_total_coins) + " 250", s.coinsText.getText().toString());
		assertTrue(listedOnTheMap());
		assertEquals("0", timelineCode());

		// One click each. Storage then holds "1" for all three, and a reopened screen shows them
		// unchecked.
		s.pushSwitch.performClick();
		s.locationSwitch.performClick();
		s.timelineSwitch.performClick();

		assertEquals("1", MeterStorage.getValue(app, "push_enable"));
		assertEquals("1", MeterStorage.getValue(app, "location_enable"));
		assertEquals("1", MeterStorage.getValue(app, "timeline_enable"));
		// The server catches up in the background: the user leaves the map and the timeline code
		// becomes "1".
		waitFor(() -> call(() -> !listedOnTheMap() && timelineCode().equals("1")));
		SettingActivity again = settings(null);
		assertFalse(again.pushSwitch.isChecked() || again.locationSwitch.isChecked() || again.timelineSwitch.isChecked());
	}

	@Test
	public void editProfileSavesThroughTheServer() throws Exception {
		SettingActivity s = settings(null);
		s.findViewById(R.id.tv_profile_Settings).performClick();
		Intent edit = shadowOf(s).getNextStartedActivity();
		assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
		EditProfileActivity e = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
		EditText name = (EditText) e.findViewById(R.id.et_display_name);
		assertEquals("Taro", name.getText().toString());
		assertTrue(e.findViewById(R.id.btn_Back_myprofile).isShown());

		name.setText("Jiro");
		e.findViewById(R.id.btn_save_myprofile).performClick();

		// The server's profile, read back through verification, shows the new name. So does the
		// locally saved user.
		waitFor(() -> call(() -> "Jiro".equals(post("https://api.example/veryfiedcode.php", "email", email, "promo_code", code(email))
				.getJSONObject("details").getString("name"))));
		waitFor(() -> "Jiro".equals(new UserPrefs(app).getUser().getName()));
	}

	@Test
	public void termsAndHelpOpenAndBackReturnsToRecentChats() {
		SettingActivity s = settings(null);
		s.findViewById(R.id.tv_terms_Settings).performClick();
		assertTrue(s.popupDialog.isShowing());
		s.popupDialog.findViewById(R.id.btn_Cancel_popupTerms).performClick();
		assertFalse(s.popupDialog.isShowing());
		s.findViewById(R.id.tv_help_Settings).performClick();
		assertTrue(s.popupDialog.isShowing());
		s.popupDialog.findViewById(R.id.btn_Cancel_popupTerms).performClick();
		assertFalse(s.popupDialog.isShowing());
		s.findViewById(R.id.tv_help_setting).performClick();
		Intent help = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(s.getString(R.string.url), help.getDataString());

		s.findViewById(R.id.btn_Back_setting).performClick();
		assertReturnedToRecentChats(s);
		SettingActivity back = settings(null);
		back.onBackPressed();
		assertReturnedToRecentChats(back);
	}

	static void assertReturnedToRecentChats(SettingActivity s) {
		Intent home = shadowOf(s).getNextStartedActivity();
		assertEquals(RecentChatList.class.getName(), home.getComponent().getClassName());
		// Exact equality: the return to the chat list carries these two flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(s.isFinishing());
	}

	@Test
	public void buyingCoinsCreditsOnlyAPaidPack() throws Exception {
		CoinPreferences.saveCoin(app, "100");
		int points = points();
		SettingActivity s = settings(null);
		s.findViewById(R.id.tv_purchase_coin).performClick();
		assertEquals("100", ((TextView) s.popupDialog.findViewById(R.id.tv_TotalCoin_popup_coin_detail)).getText().toString());
		s.popupDialog.findViewById(R.id.tv_coin2_popup_coin_detail).performClick();
		Intent buy = shadowOf(s).getNextStartedActivity();
		assertEquals(PurchasePassportActivity.class.getName(), buy.getComponent().getClassName());
		// Opening the purchase closes the settings screen.
		assertTrue(s.isFinishing());

		PurchasePassportActivity unpaid = Robolectric.buildActivity(PurchasePassportActivity.class, buy).setup().get();
		// With nothing paid, the purchase screen closes without changing local coins or server
		// points.
		waitFor(unpaid::isFinishing);
		assertEquals("100", CoinPreferences.getCoin(app));
		assertEquals(points, points());

		SettingActivity fromChat = settings(new Intent(app, SettingActivity.class).putExtra("purchase_coin", "1"));
		assertTrue(fromChat.popupDialog.isShowing());
		fromChat.popupDialog.findViewById(R.id.tv_coin2_popup_coin_detail).performClick();
		// Marks the product as paid before the purchase screen starts. The second pack credits
		// 1100, so 100 + 1100 = 1200 locally and on the server.
		IabHelper.setPaidForTest("coin1100");
		PurchasePassportActivity paid = Robolectric.buildActivity(PurchasePassportActivity.class,
				shadowOf(fromChat).getNextStartedActivity()).setup().get();
		waitFor(paid::isFinishing);
		assertEquals("1200", CoinPreferences.getCoin(app));
		waitFor(() -> call(() -> points() == points + 1100));
	}

	interface Check {
		boolean get() throws Exception;
	}

	/**
	 * Wraps checked exceptions as AssertionError, so server reads can be used inside waitFor
	 * lambdas.
	 */
	static boolean call(Check check) {
		try {
			return check.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
