package com.velrimex.meter;

import static com.velrimex.meter.StartSupport.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.UserPrefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, run from its start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecentChatListTest {
	/**
	 * HERE and FAR are "lat,lng" profile locations far apart. Tests put users meant to be near at
	 * HERE and every other user at FAR.
	 */
	static final String HERE = "-33.92,18.42", FAR = "-26.2,28.04";

	@BeforeClass
	public static void server() {
		// Every test talks to the one StubServer over HTTP, so it must be up before the first
		// request.
		StubServer.ensureRunning();
	}

	/**
	 * keyValues alternate key, value, so an odd count throws on the missing value. Only values are
	 * URL-encoded; keys go in raw.
	 */
	static String post(String endpoint, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			// The first pair gets no leading "&". Two pairs give "a=1&b=2".
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A base-36 nanoTime suffix keeps names distinct between calls and runs, because the server
	 * keeps users from earlier runs.
	 */
	static String unique(String name) {
		return name + Long.toString(System.nanoTime(), 36);
	}

	/**
	 * The birthday is one day in the past, so the user is exactly `years` old today, not one year
	 * less on the day itself.
	 */
	static String dobForAge(int years) {
		return LocalDate.now().minusYears(years).minusDays(1).toString();
	}

	/** Registers and verifies a user with this profile; its regid is "reg-" + name. */
	static UserDetail register(String name, String sex, int age, String location) throws Exception {
		// The mobile number varies with nanoTime, so repeated registrations don't collide.
		post("userregister.php", "email", name + "@home.test", "code", "+81", "mobile", "90" + System.nanoTime() % 100000000, "regid", "reg-" + name);
		int id = new JSONObject(post("veryfiedcode.php", "email", name + "@home.test", "promo_code", StartSupport.code(name + "@home.test"),
				"regid", "reg-" + name)).getJSONObject("details").getInt("id");
		post("edit_profile.php", "id", "" + id, "name", name, "sex", sex, "dob", dobForAge(age), "location", location, "status", "hello");
		UserDetail user = new UserDetail();
		user.setUserId(id);
		user.setName(name);
		// The sex goes into country and the date of birth into region. Later assertions read them
		// back from there: getCountry() for "Female", getRegion() for the age column and
		// calculateAge.
		user.setCountry(sex);
		user.setRegion(dobForAge(age));
		return user;
	}

	/** A registered user who is the signed-in user of the app. */
	static UserDetail signIn() throws Exception {
		UserDetail me = register(unique("Me"), "Male", 30, HERE);
		// Saving the user makes the app start as this user, who has a location at HERE.
		new UserPrefs(RuntimeEnvironment.getApplication()).saveUser(me);
		return me;
	}

	/** The push payloads queued for this user, as text. */
	static String takePushes(UserDetail user) {
		// Taking drains the queue, so a later call sees only pushes sent after this one.
		return StubServer.takePushes("reg-" + user.getName()).toString();
	}

	/**
	 * Each round idles the main looper 10 ms of clock and sleeps 10 ms of real time for background
	 * threads. After 400 rounds, about 4 s, the final assert fails the test.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until no load's progress dialog has shown for a while: paging at the end has stopped. */
	static void settle() throws InterruptedException {
		// The quiet count resets whenever a dialog is showing. It returns after 10 quiet rounds in
		// a row, or after 400 rounds, and never fails.
		for (int quiet = 0, i = 0; quiet < 10 && i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			quiet = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? 0 : quiet + 1;
		}
	}

	static RecentChatList home(Intent intent) {
		return Robolectric.buildActivity(RecentChatList.class, intent).setup().get();
	}

	static void click(AdapterView<?> view, int position) {
		// The view is null and the id is 0, so the click handler may only use the position. The
		// idle runs whatever the click posted.
		view.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static UserDetail startedUser(RecentChatList home, Class<?> screen) {
		// This consumes the next started activity, so each call checks a different start. The user
		// comes from the "friend_detail" extra.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return (UserDetail) started.getParcelableExtra("friend_detail");
	}

	@Test
	public void splashOpensHomeForARegisteredUserInTheSavedViewMode() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		signIn();
		register(unique("Other"), "Female", 25, FAR);
		// "register_three" and view "1" are read at start. Here "1" opens the list, with the grid
		// gone.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("register_three", true).commit();
		MeterStorage.putValue(app, "view", "1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RecentChatList.class.getName(), next.getComponent().getClassName());
		RecentChatList home = home(next);
		waitFor(() -> home.userListView.getAdapter() != null && home.userListView.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, home.userListView.getVisibility());
		assertEquals(View.GONE, home.userGridView.getVisibility());
	}

	@Test
	public void gridAndListPageOnScrollAndATapOpensThatUser() throws Exception {
		signIn();
		// Together with Near and Nearer, 13 users are registered here, more than one page of 10.
		for (int i = 0; i < 11; i++) {
			register(unique("Page"), "Female", 20 + i, FAR);
		}
		UserDetail near = register(unique("Near"), "Female", 61, HERE);
		register(unique("Nearer"), "Female", 62, HERE); // newer, so listed before near
		RecentChatList home = home(new Intent());
		// grid: page 1, then the end of the grid asks for the page from start=10
		waitFor(() -> home.userGridView.getAdapter() != null && home.userList.size() >= 10);
		scrollToEnd(home.userGridView);
		// the page read in the background joins the users on the UI thread, with the grid told
		FutureTask<Object> paged = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(paged);
		paged.get();
		assertEquals(home.userGridView.getCount(), home.userList.size());
		waitFor(() -> home.userList.size() > 10 && home.userGridView.getAdapter().getCount() == home.userList.size());
		// the last user is read before the tap: a further page may join while the tap is handled
		UserDetail last = home.userDetailList.get(home.userList.size() - 1);
		click(home.userGridView, home.userList.size() - 1);
		assertEquals(last.getUserId(), startedUser(home, UserDetailActivity.class).getUserId());
		// list: the same from its own button
		home.findViewById(R.id.btn_list_mode_recent).performClick();
		waitFor(() -> home.userListView.getAdapter() != null && home.userList.size() >= 10);
		assertEquals("1", MeterStorage.getValue(home, "view"));
		scrollToEnd(home.userListView);
		waitFor(() -> home.userList.size() > 10 && home.userListView.getAdapter().getCount() == home.userList.size());
		// a list row shows the age column from the user's date of birth, not the name again
		View row = home.userListView.getAdapter().getView(10, null, home.userListView);
		// The age column shows the stored date of birth, as yyyy-mm-dd.
		assertTrue(((TextView) row.findViewById(R.id.tv_Age_ListAllUser)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
		click(home.userListView, 10);
		assertEquals(home.userDetailList.get(10).getUserId(), startedUser(home, UserDetailActivity.class).getUserId());
		// filtered, a row keeps its own user's age
		home.findViewById(R.id.btn_filter_recent).performClick();
		((EditText) home.findViewById(R.id.et_filter_recent)).setText(near.getName());
		waitFor(() -> home.userListView.getAdapter().getCount() == 1);
		row = home.userListView.getAdapter().getView(0, null, home.userListView);
		assertEquals(near.getRegion(), ((TextView) row.findViewById(R.id.tv_Age_ListAllUser)).getText().toString());
	}

	@Test
	public void pagingStopsAtTheEndOfTheUsers() throws Exception {
		signIn();
		// Only age-98 users match the search below, so the results end within a few pages.
		register(unique("Last"), "Male", 98, FAR);
		RecentChatList home = home(new Intent());
		settle();
		search(home, "98", "98", false);
		waitFor(() -> RecentChatList.searchMode && home.userGridView.getAdapter().getCount() == home.userList.size());
		// Up to 20 scroll-and-settle rounds, stopping once canLoadMoreUsers turns false.
		for (int i = 0; i < 20 && home.canLoadMoreUsers; i++) {
			scrollToEnd(home.userGridView);
			settle();
		}
		assertFalse(home.canLoadMoreUsers);
		int shown = home.userList.size();
		// a user who would be on the next page is not asked for any more
		register(unique("Later"), "Male", 98, FAR);
		scrollToEnd(home.userGridView);
		// Real sleep plus looper idle give any load started by the scroll time to land. An
		// unchanged size shows none was made.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(shown, home.userList.size());
	}

	@Test
	public void mapShowsUsersWithin20KmAndAMarkerOpensTheUser() throws Exception {
		// a place of this run's own, so users that earlier runs left on the server stay far
		double lat = -40 - new java.util.Random().nextInt(3000) / 100.0;
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(lat);
		at.setLongitude(19.2);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
		// The signed-in user sits at this run's own latitude.
		new UserPrefs(RuntimeEnvironment.getApplication()).saveUser(register(unique("Me"), "Male", 30, lat + ",19.2"));
		// the near user is older than a page of others: the map still finds it
		UserDetail near = register(unique("Near"), "Female", 28, (lat - 0.02) + ",19.25"), far = register(unique("Far"), "Female", 28, FAR);
		// Ten newer users push Near past the first page of 10.
		for (int i = 0; i < 10; i++) {
			register(unique("Newer"), "Female", 28, FAR);
		}
		// View "3" opens the map.
		MeterStorage.putValue(RuntimeEnvironment.getApplication(), "view", "3");
		RecentChatList home = home(new Intent());
		GoogleMap map = ((MapFragment) home.getFragmentManager().findFragmentById(R.id.map_recent)).getMap();
		waitFor(() -> !map.getMarkers().isEmpty());
		assertEquals(View.VISIBLE, home.mapContainer.getVisibility());
		Map<String, Marker> byTitle = new HashMap<>();
		for (Marker marker : map.getMarkers()) {
			byTitle.put(marker.getTitle(), marker);
		}
		assertTrue(byTitle.containsKey(near.getName()));
		assertFalse(byTitle.containsKey(far.getName()));
		// The info-window tap opens the user whose name is the marker's title.
		map.getOnInfoWindowClickListener().onInfoWindowClick(byTitle.get(near.getName()));
		assertEquals(near.getUserId(), startedUser(home, UserDetailActivity.class).getUserId());
	}

	static void search(RecentChatList home, String from, String to, boolean female) {
		home.findViewById(R.id.btn_search_recent).performClick();
		// This must be the search popup just opened. Tests dismiss earlier dialogs first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_age_from_popupSearch)).setText(from);
		((EditText) dialog.findViewById(R.id.et_age_to_popupSearch)).setText(to);
		dialog.findViewById(female ? R.id.rb_female_popupSearch : R.id.rb_male_popupSearch).performClick();
		dialog.findViewById(R.id.btn_search_popupSearch).performClick();
	}

	@Test
	public void searchReplacesTheUsersAndPagingKeepsTheFilter() throws Exception {
		signIn();
		for (int i = 0; i < 11; i++) {
			// Eleven females of 93 give more than a page for the female search. OldMan is the only
			// male of that age this run.
			register(unique("Old"), "Female", 93, FAR);
		}
		register(unique("OldMan"), "Male", 93, FAR);
		RecentChatList home = home(new Intent());
		settle();
		// a narrow search that reaches its end first: the next search still pages
		search(home, "93", "93", false);
		for (int i = 0; i < 20 && home.canLoadMoreUsers; i++) {
			scrollToEnd(home.userGridView);
			settle();
		}
		assertFalse(home.canLoadMoreUsers);
		// A new search must set canLoadMoreUsers true again, though the last search ended it.
		search(home, "93", "93", true);
		waitFor(() -> home.userList.size() >= 10 && home.userGridView.getAdapter().getCount() == home.userList.size());
		scrollToEnd(home.userGridView);
		waitFor(() -> home.userList.size() > 10 && home.userGridView.getAdapter().getCount() == home.userList.size());
		for (UserDetail user : home.userDetailList) {
			assertEquals("Female", user.getCountry());
			// calculateAge takes the date of birth kept in region. Element 0 is compared with the
			// age searched for.
			assertEquals("93", home.calculateAge(user.getRegion())[0]);
		}
	}

	@Test
	public void searchRefusesABadAgeRangeWithItsMessage() throws Exception {
		signIn();
		RecentChatList home = home(new Intent());
		// Each row is from, to, and the name of the string resource expected in the toast.
		String[][] cases = { { "", "30", "age_validation1" }, { "16", "30", "age_validation2" }, { "20", "", "age_validation3" },
				{ "20", "100", "age_validation4" }, { "40", "30", "age_validation5" } };
		for (String[] c : cases) {
			search(home, c[0], c[1], false);
			int message = home.getResources().getIdentifier(c[2], "string", home.getPackageName());
			assertEquals(home.getString(message), ShadowToast.getTextOfLatestToast());
			// A refused range leaves search mode off.
			assertFalse(RecentChatList.searchMode);
			// Dismissing lets search() pick up a fresh popup next round.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void timelineRowsPageAndOpenOwnOrOtherProfile() throws Exception {
		UserDetail other = null;
		// Posters are registered before the signed-in user. `other` is the last one.
		for (int i = 0; i < 5; i++) {
			other = register(unique("Poster"), "Male", 40, FAR);
		}
		UserDetail me = signIn();
		RecentChatList home = home(new Intent());
		waitFor(() -> home.userGridView.getAdapter() != null);
		home.findViewById(R.id.btn_timeline_mode_recent).performClick();
		waitFor(() -> home.timelineAdapter != null && home.userListView.getAdapter() == home.timelineAdapter && home.timelineList.size() >= 10);
		assertEquals(View.VISIBLE, home.timelineView.getVisibility());
		assertEquals(View.GONE, home.searchButton.getVisibility());
		List<String> uids = new ArrayList<>();
		for (HashMap<String, String> row : home.timelineList) {
			uids.add(row.get("uid"));
		}
		// uids holds each row's "uid" in list order, so indexOf gives that user's row.
		click(home.userListView, uids.indexOf("" + other.getUserId()));
		assertEquals(other.getUserId(), startedUser(home, UserDetailActivity.class).getUserId());
		// Tapping your own row opens the profile editor, not a user detail.
		click(home.userListView, uids.indexOf("" + me.getUserId()));
		assertEquals(EditProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		scrollToEnd(home.userListView);
		// the same for the timeline's next page
		home.timelineTask.get();
		assertEquals(home.userListView.getCount(), home.timelineList.size());
		waitFor(() -> home.timelineList.size() > 10);
	}

	@Test
	public void recentChatsShowUnreadCountsAndFriendsFilterByName() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserDetail me = signIn(), ann = register(unique("Ann"), "Female", 22, FAR), bob = register(unique("Bob"), "Male", 23, FAR);
		BlockedUserStore store = new BlockedUserStore(app);
		// Saving both users here makes them this user's friends for the chats and friends lists.
		store.saveUser(ann);
		store.saveUser(bob);
		MessageModel message = new MessageModel();
		message.setUserId(ann.getUserId());
		message.setFriendId(me.getUserId());
		message.setStatus(1);
		message.setType(1);
		message.setContent("see you");
		message.setTimestamp("1700000000000");
		// The inserted message becomes Ann's last message, shown as her row's status.
		store.updateUserMessage(store.insertMessage(message), ann.getUserId());
		// The value under Ann's id is her unread count shown on the row.
		MeterStorage.putValue(app, "" + ann.getUserId(), "2");
		RecentChatList home = home(new Intent());
		ListView menu = (ListView) home.findViewById(R.id.lv_left_menu_recent);
		// Menu row 5 shows recent chats; row 7 shows friends.
		click(menu, 5);
		ListView chats = (ListView) home.findViewById(R.id.lv_recent_chats_recent);
		assertEquals(1, chats.getAdapter().getCount());
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_UnreadMSG_Favourites)).getText().toString());
		assertEquals("see you", ((TextView) row.findViewById(R.id.tv_Status_Favourites)).getText().toString());
		click(chats, 0);
		assertEquals(ann.getUserId(), startedUser(home, ChatActivity.class).getUserId());
		click(menu, 7);
		ListView friends = (ListView) home.findViewById(R.id.lv_friends_recent);
		assertEquals(2, friends.getAdapter().getCount());
		((EditText) home.findViewById(R.id.et_filter_recent)).setText(bob.getName().toLowerCase());
		waitFor(() -> friends.getAdapter().getCount() == 1);
		click(friends, 0);
		assertEquals(bob.getUserId(), startedUser(home, ChatActivity.class).getUserId());
	}

	@Test
	public void leftMenuRowsDoWhatTheirIconsName() throws Exception {
		signIn();
		RecentChatList home = home(new Intent());
		ListView menu = (ListView) home.findViewById(R.id.lv_left_menu_recent);
		home.findViewById(R.id.btn_menu_recent).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The left menu has 9 rows. Rows 0 and 1 open screens; the others switch what the home
		// screen shows.
		assertEquals(9, menu.getAdapter().getCount());
		Class<?>[] screens = { EditProfileActivity.class, SettingActivity.class };
		for (int row = 0; row < 2; row++) {
			click(menu, row);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[row].getName(), next.getComponent().getClassName());
			assertFalse(next.hasExtra("purchase_coin"));
		}
		// Choosing a row closes the menu.
		assertEquals(View.GONE, menu.getVisibility());
		click(menu, 6);
		Intent coins = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), coins.getComponent().getClassName());
		// Row 6 opens settings with "purchase_coin", which shows the coin popup at once.
		assertTrue(coins.hasExtra("purchase_coin"));
		View[] shown = { home.userGridView, home.userListView, home.mapContainer };
		for (int row = 2; row <= 4; row++) {
			View view = shown[row - 2];
			click(menu, row);
			waitFor(() -> view.getVisibility() == View.VISIBLE && !home.userList.isEmpty());
			// The stored view per row: row 2 (grid) is "2", row 3 (list) is "1", row 4 (map) is
			// "3".
			assertEquals("213".substring(row - 2, row - 1), MeterStorage.getValue(home, "view"));
		}
		click(menu, 5);
		assertEquals(View.VISIBLE, home.findViewById(R.id.lv_recent_chats_recent).getVisibility());
		click(menu, 7);
		assertEquals(View.VISIBLE, home.findViewById(R.id.lv_friends_recent).getVisibility());
		click(menu, 8);
		assertEquals(View.VISIBLE, home.timelineView.getVisibility());
		waitFor(() -> home.timelineAdapter != null && home.userListView.getAdapter() == home.timelineAdapter);
	}

	@Test
	public void aViewRequestIsAcceptedOrRejectedWithAPush() throws Exception {
		UserDetail me = signIn(), asker = register(unique("Asker"), "Female", 26, FAR);
		// Positive must send push type "22" and negative "33", each naming the signed-in user.
		String[] types = { "22", "33" };
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0; i < 2; i++) {
			// Drains pushes left from the last round, so exactly one new push is counted.
			takePushes(asker);
			// The reset keeps the previous round's toast from satisfying the wait.
			ShadowToast.reset();
			// A "friend_id" extra makes the home screen ask about that user's request in a dialog.
			RecentChatList home = home(new Intent().putExtra("friend_id", "" + asker.getUserId()));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(buttons[i]).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(home.getString(R.string.text_your_response_is_successfully_sended_to_client), ShadowToast.getTextOfLatestToast());
			List<Map<String, String>> pushes = StubServer.takePushes("reg-" + asker.getName());
			assertEquals(1, pushes.size());
			assertEquals(types[i], pushes.get(0).get("type"));
			assertTrue(pushes.get(0).get("message").contains(me.getName()));
		}
	}
}
