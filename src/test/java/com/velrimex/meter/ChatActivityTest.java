package com.velrimex.meter;

import static com.velrimex.meter.ChatFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.CoinPreferences;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.services.DownloadService;
import com.velrimex.meter.services.ImageUploadingServices;
import com.velrimex.meter.services.VideoUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen, run as a user runs it against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@BeforeClass
	public static void startServer() {
		// One server serves the whole class; each test registers its own users under distinct reg
		// ids, so tests share no chats.
		StubServer.ensureRunning();
	}

	@After
	public void stopOpenChats() {
		// Stops the LastSeenRepeater threads that opened chats leave running, so none outlives its
		// test.
		stopLastSeenRepeaters();
	}

	@Test
	public void openingAChatShowsTheStoredConversationAndAsksForTheLastSeenAgain() throws Exception {
		UserDetail me = register("Mia", "reg-open-me"), friend = register("Ken", "reg-open-friend");
		signIn(me);
		MessageModel hello = new MessageModel();
		hello.setUserId(friend.getUserId());
		hello.setFriendId(me.getUserId());
		hello.setContent("hello");
		hello.setType(1);
		hello.setStatus(1);
		// Stored only locally, so it must show on opening without any fetch.
		new BlockedUserStore(app()).insertMessage(hello);
		// Marks the friend online on the server before the chat asks.
		post("last_seen_set.php", "id", "" + friend.getUserId(), "status", "1");

		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup();
		ChatActivity chat = controller.get();
		assertEquals("hello", rowText(chat, 0, true));
		await("the last seen", () -> chat.lastSeenView.getText().toString().equals("online"));
		assertTrue(chat.lastSeenThread.isAlive()); // LastSeenRepeater, asking again in 15 s

		post("last_seen_set.php", "id", "" + friend.getUserId(), "status", "0");
		chat.handler.sendEmptyMessage(0); // what LastSeenRepeater sends after 15 s
		await("the new last seen", () -> chat.lastSeenView.getText().toString().startsWith("last seen"));
		controller.destroy();
	}

	@Test
	public void aSentTextIsEchoedWithItsIdAndShowsItsTick() throws Exception {
		UserDetail me = register("Ann", "reg-text-me"), friend = register("Bob", "reg-text-friend");
		signIn(me);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		int id = send(chat, "reg-text-friend", "good morning");
		// rows gives type:content, so "1:" is the text just sent.
		assertEquals(List.of("1:good morning"), rows(chat));
		Cursor row = chat.chatAdapter.getCursor();
		assertTrue(row.moveToFirst());
		// The stored row carries the server's message id from the echo.
		assertEquals(id, row.getInt(row.getColumnIndex("message_id")));
		assertEquals(R.drawable.single_tick, tick(chat, 0));
		// the friend reads it: the next refresh shows the blue tick
		post("update_unread.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId());
		chat.handler.sendEmptyMessage(0); // what LastSeenRepeater sends after 15 s
		await("the read tick", () -> tick(chat, 0) == R.drawable.double_tick_blue);
		// and a message read while the chat was closed shows it on opening the chat again
		send(chat, "reg-text-friend", "bring water");
		assertEquals(R.drawable.single_tick, tick(chat, 1));
		post("update_unread.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId());
		ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		await("the read tick on opening", () -> tick(reopened, 1) == R.drawable.double_tick_blue);

		UserDetail stranger = new UserDetail();
		stranger.setUserId(-7);
		// An id no user has: sending must fail with the connection error toast and store nothing.
		ChatActivity refused = Robolectric.buildActivity(ChatActivity.class, chatWith(stranger)).setup().get();
		((EditText) refused.findViewById(R.id.et_message_chat)).setText("hi there");
		refused.findViewById(R.id.btn_send_chat).performClick();
		await("the refusal", () -> app().getString(R.string.error_no_message_connection)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new BlockedUserStore(app()).getChatCursor(0, 0, 1).getCount()); // nothing stored
	}

	@Test
	public void imagesVideosStickersLocationsAndContactsReachTheServerInTheirForm() throws Exception {
		UserDetail me = register("Eve", "reg-media-me"), friend = register("Dan", "reg-media-friend");
		signIn(me);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		// The photo sits in the sticker folder, so the same smile.png serves both the gallery pick
		// and the sticker grid.
		File dir = new File(Environment.getExternalStorageDirectory(), "Fresh IM/sticker"), photo = new File(dir, "smile.png");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		Files.write(video.toPath(), "a short clip".getBytes());

		// The media provider answers the pick with the file path in _data.
		Provider.serve("media", new String[] { "_data" }, photo.getPath());
		pick(chat, R.id.tv_gellary_chat_menu, "content://media/external/images/media/1");
		runService(ImageUploadingServices.class);
		// An image push carries the uploaded name, which must then be served with content.
		String image = awaitPush("reg-media-friend", d -> d.optString("type").equals("2")).getString("message");
		assertTrue(image.endsWith(".jpg") && served(image).length() > 0);

		Provider.serve("media", new String[] { "_data" }, video.getPath());
		pick(chat, R.id.tv_vodeo_chat_menu, "content://media/external/video/media/1");
		// Runs the service the pick started, so the upload happens before the wait.
		runService(VideoUploadService.class);
		String uploaded = awaitPush("reg-media-friend", d -> d.optString("type").equals("3")).getString("message");
		assertTrue(uploaded.endsWith(".mp4"));
		// The served text equals the file's, so the Base64 round trip kept the content.
		assertEquals("a short clip", served(uploaded));

		chat.findViewById(R.id.ll_sticker_chat).performClick();
		((GridView) chat.stickerPopup.getContentView()).performItemClick(null, 0, 0);
		awaitPush("reg-media-friend", d -> d.optString("type").equals("5") && d.optString("message").equals("smile.png"));

		// The location option reads the last known GPS fix, which needs this permission.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.5);
		here.setLongitude(139.25);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		pick(chat, R.id.tv_location_chat_menu, null);
		// Sent as "lat,lng" with the values exactly as set.
		awaitPush("reg-media-friend", d -> d.optString("type").equals("4") && d.optString("message").equals("35.5,139.25"));

		// With no photo_uri, the contact goes out with the default picture path.
		Provider.serve("com.android.contacts", new String[] { "data1", "display_name", "photo_uri" }, "0312345678", "Taro", null);
		pick(chat, R.id.tv_contact_chat_menu, "content://com.android.contacts/data/1");
		// The message joins the name, the number twice and the photo path with commas.
		awaitPush("reg-media-friend", d -> d.optString("type").equals("6")
				&& d.optString("message").equals("Taro,0312345678,0312345678,users/default.jpg"));
		// Compared as a set because rows may arrive in any order; the image row keeps the local
		// path, the video row the uploaded name.
		await("every row", () -> new HashSet<>(rows(chat)).equals(Set.of("2:" + photo.getPath(), "3:" + uploaded,
				"5:smile.png", "4:35.5,139.25", "6:Taro,0312345678,0312345678,users/default.jpg")));
	}

	@Test
	public void aContactWithAPhotoPickedOfflineShowsTheFailure() throws Exception {
		UserDetail me = register("Uma", "reg-offline-me"), friend = register("Raj", "reg-offline-friend");
		signIn(me);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		File face = new File(app().getCacheDir(), "face.png");
		Files.write(face.toPath(), new byte[] { 1 });
		// With a photo_uri set and no active network, the pick must end in the selection_fail
		// toast.
		Provider.serve("com.android.contacts", new String[] { "data1", "display_name", "photo_uri" }, "0312345678", "Taro",
				Uri.fromFile(face).toString());
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pick(chat, R.id.tv_contact_chat_menu, "content://com.android.contacts/data/1");
		await("the failure", () -> ShadowToast.showedToast(app().getString(R.string.selection_fail)));
	}

	@Test
	public void aGroupChatLoadsItsMembersAndSendsToTheGroup() throws Exception {
		UserDetail me = register("Ida", "reg-group-me"), friend = register("Max", "reg-group-friend");
		signIn(me);
		// Created by the friend with me as the other member, so the group has two members.
		int group = new JSONObject(post("create_group.php", "id", "" + friend.getUserId(), "name", "Team",
				"membe_ids", "" + me.getUserId())).getJSONObject("details").getInt("id");
		// Opening the recent chat list fetches the groups into the store, where the chat finds
		// them.
		Robolectric.buildActivity(RecentChatList.class).setup();
		BlockedUserStore store = new BlockedUserStore(app());
		await("the group list", () -> store.getGroups().stream().anyMatch(g -> g.getUserId() == group));
		UserDetail team = store.getGroups().stream().filter(g -> g.getUserId() == group).findFirst().get();

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(team)).setup().get();
		// Opening the chat loads the member list: the creator and me.
		await("the members", () -> store.getGroupMembers(group).size() == 2);
		chat.findViewById(R.id.btn_action_chat).performClick();
		AlertDialog members = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, members.getListView().getAdapter().getCount());
		// the dialog's button adds a friend to the group
		UserDetail kai = register("Kai", "reg-group-new");
		// Kai must be a stored friend to appear in the selection list.
		store.saveUser(kai);
		members.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click post its activity start before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		SelectGroupUserList add = Robolectric.buildActivity(SelectGroupUserList.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		ListView friends = (ListView) add.findViewById(R.id.lv_users_select_group);
		for (int i = 0; i < friends.getCount(); i++) {
			if (((UserDetail) friends.getItemAtPosition(i)).getUserId() == kai.getUserId()) {
				// Only Kai is selected; the existing members are left as they are.
				RecentChatListTest.click(friends, i);
			}
		}
		add.findViewById(R.id.btn_done_select_group).performClick();
		// Kai gets a push for the group once added.
		awaitPush("reg-group-new", d -> d.optInt("group_id") == group);
		await("the join", add::isFinishing);
		((EditText) chat.findViewById(R.id.et_message_chat)).setText("hi team");
		chat.findViewById(R.id.btn_send_chat).performClick();
		awaitPush("reg-group-friend", d -> d.optInt("group_id") == group && d.optString("message").equals("hi team"));
	}

	@Test
	public void receivedVideosAndImagesOpenOnceForCoinsAndTooFewCoinsLeadToThePurchase() throws Exception {
		UserDetail me = register("Joe", "reg-paid-me"), friend = register("Liz", "reg-paid-friend");
		signIn(me);
		CoinPreferences.saveCoin(app(), "1000"); // as getdate.php leaves them at launch
		String picture = "pic" + System.nanoTime() + ".jpg", clip = "clip" + System.nanoTime() + ".mp4";
		// Files are put on the server directly, as if the friend had uploaded them.
		post("upload_image.php", "content", Base64.encodeToString("a picture".getBytes(), Base64.DEFAULT), "name", picture);
		post("upload_image.php", "content", Base64.encodeToString("a paid clip".getBytes(), Base64.DEFAULT), "name", clip);
		post("message.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId(), "message", picture, "type", "2");
		post("message.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId(), "message", clip, "type", "3");
		// Both pushes arrive before the chat opens, so row 0 is the picture and row 1 the clip.
		assertEquals(2, deliverPushes("reg-paid-me"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		// A received paid image starts locked.
		assertEquals(R.drawable.unlock_icon, shadowOf(rowImage(chat, 0).getDrawable()).getCreatedFromResId());

		// Opening the picture costs 510 coins: 1000 - 510 = 490.
		answer(tap(chat, 0), DialogInterface.BUTTON_POSITIVE);
		Intent full = shadowOf(chat).getNextStartedActivity();
		assertEquals(FullScreenImage.class.getName(), full.getComponent().getClassName());
		assertEquals("http://chat.example/images/" + picture, full.getStringExtra("image_url"));
		assertEquals("490", CoinPreferences.getCoin(app()));
		// The server's points must match the local coins.
		await("the deduction", () -> points(me) == 490);
		assertTrue(rowImage(chat, 0).getDrawable() == null
				|| shadowOf(rowImage(chat, 0).getDrawable()).getCreatedFromResId() != R.drawable.unlock_icon);
		// Once paid, a tap opens the picture directly.
		tap(chat, 0);
		assertEquals(picture, Uri.parse(shadowOf(chat).getNextStartedActivity().getStringExtra("image_url")).getLastPathSegment());

		// With 490 coins the 500-coin clip is too dear, so the first yes leads to a second dialog
		// offering the purchase.
		answer(answer(tap(chat, 1), DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_POSITIVE);
		Intent purchase = shadowOf(chat).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), purchase.getComponent().getClassName());
		assertEquals("1", purchase.getStringExtra("purchase_coin"));

		post("add_coin.php", "uid", "" + me.getUserId(), "coin", "1100"); // what the purchase adds
		// 490 + 1100 = 1590.
		CoinPreferences.saveCoin(app(), "1590");
		answer(tap(chat, 1), DialogInterface.BUTTON_POSITIVE);
		// An unlocked clip is downloaded into Fresh IM/images under its own name.
		runService(DownloadService.class);
		File saved = new File(Environment.getExternalStorageDirectory(), "Fresh IM/images/" + clip);
		await("the download", () -> saved.exists() && saved.length() == "a paid clip".length());
		// 1590 - 500 = 1090.
		assertEquals("1090", CoinPreferences.getCoin(app()));
		await("the deduction", () -> points(me) == 1090);
		// After the download a tap shows no new dialog, so the latest one stays the same.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		tap(chat, 1);
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static AlertDialog tap(ChatActivity chat, int position) {
		// Clicks the row as a user would, with no view and id 0.
		chat.messageList.performItemClick(null, position, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of a dialog; the dialog shown next. */
	private static AlertDialog answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper so the dialog the click shows exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ImageView rowImage(ChatActivity chat, int position) {
		// A fresh row view from the adapter, so it reflects the current cursor.
		return chat.chatAdapter.getView(position, null, chat.messageList).findViewById(R.id.iv_message_image_f);
	}

	@Test
	public void blockedWordsStayUnsentReadMessagesTurnBlueAndThePopupHidesItsOverlay() throws Exception {
		UserDetail me = register("Ada", "reg-rules-me"), friend = register("Guy", "reg-rules-friend");
		signIn(me);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		// The plus button shows the popup with an overlay, and closing the popup must hide the
		// overlay too.
		chat.findViewById(R.id.btn_plus_chat).performClick();
		assertEquals(View.VISIBLE, chat.popupOverlay.getVisibility());
		chat.popup.getContentView().findViewById(R.id.btn_close_chat_menu).performClick();
		assertEquals(View.GONE, chat.popupOverlay.getVisibility());
		// No location is set in this test, so the option must toast error_no_location_found.
		pick(chat, R.id.tv_location_chat_menu, null);
		assertEquals(app().getString(R.string.error_no_location_found), ShadowToast.getTextOfLatestToast());

		((EditText) chat.findViewById(R.id.et_message_chat)).setText("add me on LINE");
		// Blocked text gets a toast and is neither sent nor stored.
		chat.findViewById(R.id.btn_send_chat).performClick();
		assertEquals(app().getString(R.string.chat_blocked_text), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), rows(chat));

		send(chat, "reg-rules-friend", "hello");
		// The friend reads hello before thanks is sent, so only the first row turns blue.
		post("update_unread.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId());
		send(chat, "reg-rules-friend", "thanks");
		await("the blue tick", () -> tick(chat, 0) == R.drawable.double_tick_blue);
		assertEquals(R.drawable.single_tick, tick(chat, 1));
		send(chat, "reg-rules-friend", "see you at ３時"); // a full-width digit alone is no school year
	}

	/** Sends a text and waits until its echo is stored; its id. */
	private static int send(ChatActivity chat, String friendRegid, String text) {
		((EditText) chat.findViewById(R.id.et_message_chat)).setText(text);
		chat.findViewById(R.id.btn_send_chat).performClick();
		// Waits for the friend's push with this text and takes the server's message_id from it.
		int id = awaitPush(friendRegid, d -> d.optString("message").equals(text)).optInt("message_id");
		// The echo is stored under its id in MeterStorage; until then the row may lack that id.
		await("the echo", () -> MeterStorage.hasKey(app(), "" + id));
		return id;
	}

	private static int tick(ChatActivity chat, int position) {
		ImageView tick = chat.chatAdapter.getView(position, null, chat.messageList).findViewById(R.id.iv_readflag_chat_item);
		// The resource the tick was made from, e.g. R.drawable.single_tick.
		return shadowOf(tick.getDrawable()).getCreatedFromResId();
	}

	private static String served(String name) throws Exception {
		try (InputStream in = new URL("http://chat-server.example/images/" + name).openStream()) {
			// ISO-8859-1 maps each byte to one char, so any bytes compare exactly as read.
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	/** Chooses an option of the attach popup and, for a pick, answers it with data. */
	private static void pick(ChatActivity chat, int option, String data) {
		// Opens the attach popup first, since the options live in it.
		chat.findViewById(R.id.btn_attach_chat).performClick();
		chat.popup.getContentView().findViewById(option).performClick();
		if (data != null) {
			// Answers the picker the option started as if an item were chosen.
			shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse(data)));
		}
	}
}
