package com.velrimex.meter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the chat tests share: users on the server stand-in, signing in, pushes delivered as GCM
 * delivers them, the services Android would run, and waiting for background work.
 */
final class ChatFixture {

	/** Makes this run's push ids its own, apart from earlier runs against the same server. */
	private static final String RUN = "-" + Long.toString(System.nanoTime(), 36);
	/**
	 * Pushes already taken off the server that no awaitPush has matched yet, kept by the regid the
	 * tests use (without RUN), so a later call can still find them.
	 */
	private static final Map<String, List<JSONObject>> SEEN = new HashMap<String, List<JSONObject>>();

	private ChatFixture() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Pairs alternate name and value: post("x", "a", "1", "b", "2") sends a=1 and b=2. An odd
	 * count throws at pairs[i + 1].
	 */
	static String post(String endpoint, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new HttpPoster().post("https://api.example/" + endpoint, params);
	}

	/** A user registered and verified on the server stand-in, with a phone number of its own. */
	static UserDetail register(String name, String regid) throws Exception {
		// The nanoTime suffix keeps email and mobile unique per call. For example, 123456789 %
		// 100000000 = 23456789 gives mobile "8023456789".
		String email = name + System.nanoTime() + "@test.example";
		post("userregister.php", "email", email, "code", "+81", "mobile", "80" + System.nanoTime() % 100000000,
				"regid", regid + RUN);
		// Both steps send the same regid + RUN, so pushes for this user land under a key this run
		// owns.
		UserDetail user = new ServerResponse(post("veryfiedcode.php", "email", email, "promo_code", StartSupport.code(email),
				"regid", regid + RUN), true).getUser();
		// The name is set on the server and on the returned object, which was built before the
		// edit.
		post("edit_profile.php", "id", "" + user.getUserId(), "name", name);
		user.setName(name);
		return user;
	}

	/**
	 * A chat a test leaves open would reload itself 15 s on, inside a later test: its
	 * LastSeenRepeater stops here, as it does when the chat is destroyed.
	 */
	static void stopLastSeenRepeaters() {
		// Every thread with LastSeenRepeater anywhere in its stack is interrupted, once per
		// matching frame, which only sets the flag again.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().equals(LastSeenRepeater.class.getName())) {
					thread.interrupt();
				}
			}
		}
	}

	/** What registration leaves on the device. */
	static void signIn(UserDetail user) {
		new UserPrefs(app()).saveUser(user);
		// commit rather than apply, so the write has finished when sign-in returns.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("register_three", true).commit();
	}

	/**
	 * Polls up to 600 times at 25 ms, about 15 s plus the looper work, running posted main-thread
	 * tasks before each check. An interrupt ends the wait early and fails.
	 */
	static void await(String what, BooleanSupplier done) {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for a push queued for regid that matches, and returns its details; others stay queued here. */
	static JSONObject awaitPush(String regid, Predicate<JSONObject> match) {
		// Each poll drains every new push for this regid into seen. Ones that don't match stay
		// there for later calls.
		List<JSONObject> seen = SEEN.computeIfAbsent(regid, k -> new ArrayList<JSONObject>());
		JSONObject[] found = new JSONObject[1];
		await("a push for " + regid, () -> {
			for (Map<String, String> push : StubServer.takePushes(regid + RUN)) {
				seen.add(details(push));
			}
			for (JSONObject details : seen) {
				if (match.test(details)) {
					// Removed so the same push is never returned twice. The array lets the lambda
					// hand it out.
					seen.remove(found[0] = details);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static JSONObject details(Map<String, String> push) {
		try {
			// The "message" extra is JSON holding a "details" object. Any parse failure fails the
			// test.
			return new JSONObject(push.get("message")).getJSONObject("details");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Hands each push queued for regid to GcmBroadcastReceiver and runs the service it starts. */
	static int deliverPushes(String regid) {
		// Pushes taken here are gone from the server, so awaitPush won't see them. Returns 0 when
		// none were queued.
		List<Map<String, String>> pushes = StubServer.takePushes(regid + RUN);
		for (Map<String, String> push : pushes) {
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			for (Map.Entry<String, String> extra : push.entrySet()) {
				intent.putExtra(extra.getKey(), extra.getValue());
			}
			app().sendOrderedBroadcast(intent, null);
			// Runs the receiver, which must start GcmIntentService, or runService fails.
			shadowOf(Looper.getMainLooper()).idle();
			Service gcm = runService(com.velrimex.meter.services.GcmIntentService.class);
			// The service stopping itself marks its work as done.
			await("the push to be handled", () -> shadowOf(gcm).isStoppedBySelf());
		}
		return pushes.size();
	}

	/** Runs, as Android would, the next service of this class the app has started. */
	static <T extends Service> T runService(Class<T> type) {
		// Each started intent is consumed, including ones for other services skipped before the
		// match.
		for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
			if (started.getComponent().getClassName().equals(type.getName())) {
				ServiceController<T> controller = Robolectric.buildService(type, started).create();
				controller.startCommand(0, 1);
				return controller.get();
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	static Intent chatWith(UserDetail other) {
		return new Intent(app(), ChatActivity.class).putExtra("friend_detail", other);
	}

	/** The text of a received (_f) or sent row of the chat list. */
	static String rowText(ChatActivity chat, int position, boolean received) {
		// A null convertView makes the adapter build a fresh row.
		View row = chat.chatAdapter.getView(position, null, chat.messageList);
		return ((TextView) row.findViewById(received ? R.id.tv_message_chat_item_f : R.id.tv_message_chat_item))
				.getText().toString();
	}

	/** The message rows of the open chat: "type:message" each. */
	static List<String> rows(ChatActivity chat) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = chat.chatAdapter.getCursor();
		// An empty cursor gives an empty list. The cursor is left after its last row.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			rows.add(cursor.getInt(cursor.getColumnIndex("message_type")) + ":"
					+ cursor.getString(cursor.getColumnIndex("message")));
		}
		return rows;
	}

	/** The user's points on the server. */
	static int points(UserDetail user) {
		try {
			return new JSONArray(post("getdate.php", "uid", "" + user.getUserId())).getJSONObject(0).getInt("points");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The phone's contacts and media store: each authority answers every query with its one row.
	 */
	public static class Provider extends ContentProvider {
		/**
		 * One row per authority. A second serve for the same authority replaces the first.
		 */
		static final Map<String, Object[][]> ROWS = new HashMap<String, Object[][]>();

		static void serve(String authority, String[] columns, Object... row) {
			ROWS.put(authority, new Object[][] { columns, row });
			Robolectric.buildContentProvider(Provider.class).create(authority);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored. Only authorities passed to serve can be
			// queried; any other gives a null here.
			Object[][] rows = ROWS.get(uri.getAuthority());
			MatrixCursor cursor = new MatrixCursor((String[]) rows[0]);
			cursor.addRow(rows[1]);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
