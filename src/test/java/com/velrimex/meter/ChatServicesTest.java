package com.velrimex.meter;

import static com.velrimex.meter.ChatFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.services.ContactUpdateServices;
import com.velrimex.meter.services.NotificationService;
import com.velrimex.meter.services.StickerManageServices;
import com.velrimex.meter.services.UpdateLastSeenService;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Pushes and the background services, run as Android runs them against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServicesTest {

	@BeforeClass
	public static void startServer() {
		StubServer.ensureRunning();
	}

	@After
	public void stopOpenChats() {
		// A chat left open would otherwise reload itself inside the next test.
		stopLastSeenRepeaters();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void aPushedMessageIsStoredCountedNotifiedAndRefreshesTheOpenChat() throws Exception {
		UserDetail me = register("Amy", "reg-push-me"), friend = register("Sam", "reg-push-friend");
		signIn(me);
		// Sent by the friend to me, so the push goes to me's regid.
		post("message.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId(), "message", "hi", "type", "1");
		assertEquals(1, deliverPushes("reg-push-me"));

		assertEquals("Sam", new BlockedUserStore(app()).findUserDetail(friend.getUserId()).getName());
		// The unread count is keyed by the sender's id as a string. One message gives "1".
		assertEquals("1", MeterStorage.getValue(app(), "" + friend.getUserId()));
		// The notification id is the sender's user id.
		Notification notification = notifications().getNotification(friend.getUserId());
		assertEquals("Sam: hi", text(notification));
		// The summary notification has id 0, and its number is the count of unread messages.
		runService(NotificationService.class);
		assertEquals(1, notifications().getNotification(0).number);

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("Push", open.getStringExtra("screen"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("hi", rowText(chat, 0, true));
		// Opening the chat removes that sender's unread key.
		await("the unread count to clear", () -> !MeterStorage.hasKey(app(), "" + friend.getUserId()));

		post("message.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId(), "message", "still there?", "type", "1");
		deliverPushes("reg-push-me");
		// The second push reaches the chat already open, without reopening it.
		await("the open chat to refresh", () -> rows(chat).contains("1:still there?"));
		chat.findViewById(R.id.btn_back_chat).performClick();
		assertEquals(RecentChatList.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likesFootprintsAndNewGroupsTakeTheirPathsAndPushOffOnlyStores() throws Exception {
		UserDetail me = register("Kim", "reg-kinds-me"), friend = register("Lee", "reg-kinds-friend");
		signIn(me);
		post("user_like.php", "uid", "" + friend.getUserId(), "like_id", "" + me.getUserId());
		deliverPushes("reg-kinds-me");
		String like = text(notifications().getNotification(friend.getUserId()));
		// Like and footprint pushes each build their text from two string resources around the
		// sender's name.
		assertEquals("Lee" + app().getString(R.string.likegcm) + app().getString(R.string.likegcm2), like);
		post("get_like.php", "uid", "" + friend.getUserId(), "like_id", "" + me.getUserId());
		deliverPushes("reg-kinds-me");
		assertEquals("Lee" + app().getString(R.string.loggcm) + app().getString(R.string.loggcm2),
				text(notifications().getNotification(friend.getUserId())));

		int group = new JSONObject(post("create_group.php", "id", "" + friend.getUserId(), "name", "Club",
				"membe_ids", "" + me.getUserId())).getJSONObject("details").getInt("id");
		deliverPushes("reg-kinds-me");
		BlockedUserStore store = new BlockedUserStore(app());
		assertTrue(store.getGroups().stream().anyMatch(g -> g.getUserId() == group && g.getName().equals("Club")));
		// Members arrive in the background: the creator and me make 2.
		await("the new group's members", () -> store.getGroupMembers(group).size() == 2);

		// With push_enable at "1", a message is stored but not notified.
		MeterStorage.putValue(app(), "push_enable", "1");
		// Clears earlier notifications, so a null below means none was posted for this push.
		ShadowNotificationManager.reset();
		post("message.php", "id", "" + friend.getUserId(), "friend_id", "" + me.getUserId(), "message", "quiet", "type", "1");
		deliverPushes("reg-kinds-me");
		assertNull(notifications().getNotification(friend.getUserId()));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup().get();
		assertEquals(java.util.List.of("1:quiet"), rows(chat));
	}

	@Test
	public void theAppsScreensReportTheUserOnlineWhileInFrontAndOfflineWhenLeft() throws Exception {
		UserDetail me = register("Ray", "reg-seen-me"), friend = register("Uma", "reg-seen-friend");
		signIn(me);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup();
		UpdateLastSeenService service = runService(UpdateLastSeenService.class);
		await("online", () -> lastSeen(me).contains("online"));
		// a switch to the next screen: the first one leaves, its offline report is handed on, and
		// the next one starts the service again; no offline report reaches the server
		chat.pause();
		// Pausing the chat stops the service. Its onDestroy is run by hand below, as Android would
		// after the stop.
		assertEquals(UpdateLastSeenService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		service.onDestroy();
		// 500 ms on, the server still shows online, because the offline report was handed on
		// rather than sent.
		StartSupport.idleFor(500);
		assertTrue(lastSeen(me).contains("online"));
		ActivityController<ChatActivity> next = Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup();
		service = runService(UpdateLastSeenService.class);
		StartSupport.idleFor(2500);
		assertTrue(lastSeen(me).contains("online"));
		// leaving the app
		next.pause();
		service.onDestroy();
		// Leaving the app, with no next screen, lets the offline report reach the server.
		await("offline", () -> lastSeen(me).startsWith("last seen"));
		chat.destroy();
		next.destroy();
	}

	private static String lastSeen(UserDetail user) {
		try {
			return new JSONObject(post("last_seen_get.php", "id", "" + user.getUserId())).getString("last_seen");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void contactFriendsAndTheStickerListAreFetchedAndStoredAndTheServicesStop() throws Exception {
		UserDetail me = register("Ben", "reg-sync-me"), friend = register("Zoe", "reg-sync-friend");
		signIn(me);
		// The one contact row carries the friend's address with a leading "0" under the name
		// "Zoe".
		Provider.serve("com.android.contacts", new String[] { "data1", "display_name", "photo_uri" },
				"0" + friend.getAddress(), "Zoe", null);
		// Set on the receiver's thread and read in the await lambda.
		AtomicBoolean synced = new AtomicBoolean();
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				synced.set(true);
			}
		}, new IntentFilter("contact_update"));
		// Granted before RecentChatList starts, so the contact sync service is started.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.buildActivity(RecentChatList.class).setup();
		ContactUpdateServices contacts = runService(ContactUpdateServices.class);
		// The sync counts as done only when the service has stopped and "contact_update" was
		// broadcast.
		await("the contact sync", () -> shadowOf(contacts).isStoppedBySelf() && synced.get());
		assertEquals("Zoe", new BlockedUserStore(app()).findUserDetail(friend.getUserId()).getName());

		Robolectric.buildActivity(ChatActivity.class, chatWith(friend)).setup();
		StickerManageServices stickers = runService(StickerManageServices.class);
		await("the sticker list", () -> shadowOf(stickers).isStoppedBySelf());
		File dir = new File(Environment.getExternalStorageDirectory(), "Fresh IM/sticker");
		// The sticker list yields six files, and the first must be non-empty.
		assertEquals(6, dir.list().length);
		assertTrue(new File(dir, "sticker_1.png").length() > 0);
	}
}
