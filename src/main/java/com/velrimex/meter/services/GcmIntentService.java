/*
 * Handles push intents delivered through Google Cloud Messaging. It vibrates and, when another app
 * is in front, bumps a stored notification counter and starts NotificationService, then parses the
 * JSON "message" extra. Type "44" goes to processLikePayload, "55" to processVisitPayload, and any
 * other type to processMessagePayload. Each of these rebuilds the shared database, sessionManager
 * and friendDetail fields, bumps a per-user counter, then switches on "who": 1 stores and notifies
 * a direct message, 2 stores a group message without notifying, and 4 stores a new group and
 * starts a background fetch. A local "message_update" broadcast follows, and onHandleIntent ends
 * by releasing the wake lock through GcmBroadcastReceiver.
 */
package com.velrimex.meter.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velrimex.meter.ChatActivity;
import com.velrimex.meter.GcmBroadcastReceiver;
import com.velrimex.meter.R;
import com.velrimex.meter.SplashActivity;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.GcmNotifyTask;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.UserPrefs;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, each delivered intent runs through onHandleIntent on one worker thread, one
 * at a time, so the instance fields below are only touched by one payload at a time within a
 * running service.
 */
public class GcmIntentService extends IntentService {

	/**
	 * Assigned at the start of each process*Payload method; the save*SenderFromJson helpers and
	 * the store steps use it without assigning it, so they only work after that assignment.
	 */
	BlockedUserStore database;
	/**
	 * Recreated per payload and read only to choose between the registration notification and the
	 * chat-opening one.
	 */
	public UserPrefs sessionManager;

	/**
	 * Fetched again inside each show*Notification method, so no earlier setup is needed.
	 */
	private NotificationManager notificationManager;
	/**
	 * Filled by the process*Payload methods from the "details" object. The show*Notification
	 * methods read its user id as both the pending-intent request code and the notification id,
	 * and attach it as the "friend_detail" extra, so it must be set before any notification is
	 * shown.
	 */
	UserDetail friendDetail;
	/**
	 * Replaced with a new task for each direct message in processMessagePayload; nothing else
	 * reads it.
	 */
	private static GcmNotifyTask notifyTask = null;

	/**
	 * The name passed to IntentService labels its worker thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Caches the sender's profile locally if it is not stored yet. The lookup by sender id comes
	 * first; only when it returns null and the payload has a "details" object is a new UserDetail
	 * built and inserted. A missing user_id, image, user_status, phone, phone_code or name throws
	 * JSONException, which skips the insert and only prints the trace.
	 */
	private void saveSenderFromJson(MessageModel message, String appMessage) {

		// The store is opened and closed around the lookup and opened again for the insert, so no
		// connection is held while the JSON is parsed.
		database.open();
		UserDetail userDetail = database.findUserDetail(message.getSenderId());
		database.close();
		if (userDetail == null) {
			UserDetail userDetail_new = new UserDetail();
			try {
				JSONObject msg = new JSONObject(appMessage);
				if (msg.has("details")) {
					JSONObject details = msg.getJSONObject("details");

					userDetail_new.setUserId(details.getInt("user_id"));
					// The image value is appended to a fixed image base path and kept in the email
					// slot; the other values likewise go into setters whose names differ from
					// their keys.
					userDetail_new.setEmail("http://app-server.example/images/"
									+ details.getString("image"));
					userDetail_new.setOccupation(details.getString("user_status"));
					userDetail_new.setAddress(details.getString("phone"));
					userDetail_new.setCity(details.getString("phone_code"));
					userDetail_new.setName(details.getString("name"));
					// Any failure from here on, such as a missing gender, blood_type, work or dob
					// key, is swallowed, so the record is still inserted with whatever fields were
					// set before the failure.
					try {
						// Gender values ending in a male or female marker are mapped to the
						// localized male or female string resource; anything else stores an empty
						// string.
						if (details.getString("gender").endsWith("男性")
								|| details.getString("gender").endsWith("Male")
								|| details.getString("gender").endsWith("男性"))
							userDetail_new.setCountry(getResources()
									.getString(R.string.male));
						else if (details.getString("gender").endsWith("女性")
								|| details.getString("gender").endsWith("Female")
								|| details.getString("gender").endsWith("女性"))
							userDetail_new.setCountry(getResources()
									.getString(R.string.female));
						else
							userDetail_new.setCountry("");
						if (!details.getString("blood_type").equals(null))
							userDetail_new.setBirthday(details
									.getString("blood_type"));
						if (!details.getString("work").equals(null))
							userDetail_new.setMobile(details.getString("work"));
						if (!details.getString("dob").equals(null))
							userDetail_new.setRegion(details.getString("dob"));
					}catch (Exception e) {
					}
					// Runs whether or not the inner block above finished.
					database.open();
					database.insertUserDetail(userDetail_new);
					database.close();
					
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Starts GroupMemberFetchTask with this service as context on a new thread and returns at
	 * once, so that work may still be running after onHandleIntent has finished.
	 */
	private void saveDetailAsync(UserDetail detail) {
		new Thread(new GroupMemberFetchTask(this, detail)).start();
	}

	/**
	 * Handles type "44" payloads. A null payload does nothing, not even the broadcast. A missing
	 * "details", "who", user_id, image, phone or phone_code throws JSONException to
	 * onHandleIntent, which prints it, and nothing after the failing line runs.
	 */
	private void processLikePayload(String appMessage) throws JSONException {
		if (appMessage != null) {
			sessionManager = new UserPrefs(this);
			database = new BlockedUserStore(getApplicationContext());
			UserDetail ownUserDetail = new UserPrefs(getApplicationContext())
					.getUser();

			// The whole push body is parsed here, and parsed again by ServerResponse and the
			// sender helper further down.
			JSONObject msg = new JSONObject(appMessage);
			JSONObject object = msg.getJSONObject("details");
			// Selects the branch below: 1 direct message, 2 group message, 4 group creation; other
			// values only lead to the broadcast.
			final int type = object.getInt("who");

			friendDetail = new UserDetail();

			friendDetail.setUserId(object.getInt("user_id"));
			friendDetail.setEmail("http://app-server.example/images/"
					+ object.getString("image"));
			friendDetail.setAddress(object.getString("phone"));
			friendDetail.setCity(object.getString("phone_code"));
			// Keys after phone_code are optional and are only copied when present, unlike in the
			// sender helpers, where a missing key ends their inner block.
			if (object.has("email"))
				friendDetail.setPhone(object.getString("email"));
			if (object.has("gender"))
				friendDetail.setCountry(object.getString("gender"));
			if (object.has("dob"))
				friendDetail.setRegion(object.getString("dob"));
			if (object.has("blood_type"))
				friendDetail.setBirthday(object.getString("blood_type"));
			if (object.has("work"))
				friendDetail.setMobile(object.getString("work"));
			if (object.has("name"))
				friendDetail.setName(object.getString("name"));
			if (object.has("user_status"))
				friendDetail.setOccupation(object.getString("user_status"));

			// Keeps a per-sender counter as a decimal string keyed by the user id, e.g. a stored
			// "3" for user 12 becomes "4" and an absent key becomes "1". A non-numeric stored
			// value throws NumberFormatException, which onHandleIntent's outer catch logs.
			if (MeterStorage.hasKey(getApplicationContext(),
					object.getInt("user_id") + "")) {
				int val = Integer.parseInt(MeterStorage.getValue(
						getApplicationContext(), object.getInt("user_id") + ""));
				val = val + 1;
				MeterStorage.putValue(getApplicationContext(),
						object.getInt("user_id") + "", val + "");
			} else {
				MeterStorage.putValue(getApplicationContext(),
						object.getInt("user_id") + "", "1");
			}

			switch (type) {

			// Notify Client about new message received
			case 1:
				// The payload is parsed a second time into a MessageModel for display and storage.
				MessageModel message = new ServerResponse(appMessage, true)
						.parseMessage();

				// Ensures the sender's profile exists locally before the message that refers to it
				// is stored.
				saveLikeSenderFromJson(message, appMessage);
				message.setMessageState(3);
				String messageNote = null;
				AppLog.log("GcmIntentService", "MESSAGE ::" + message);
				Log.v("Message", "" + message);
				Log.v("MessageTYPE", "" + message.getMessageType());
				// Builds the notification text from the message type, e.g. sender S with text T
				// and type 1 gives "S: T". Type 6 keeps only the first whitespace-separated word
				// of the text, so "A B" gives "S sends you contact of A". Types not listed leave
				// messageNote null.
				switch (message.getMessageType()) {
				case 1:
					messageNote = message.getSenderName() + ": " + message.getMessage();
					break;
				case 2:
					messageNote = message.getSenderName() + ": " + "image";
					break;
				case 3:
					messageNote = message.getSenderName() + ": " + "Video";
					break;
				case 4:
					messageNote = message.getSenderName() + ": " + "location";
					break;
				case 6:
					messageNote = message.getSenderName() + " sends you contact of "
							+ message.getMessage().split("\\s+")[0];
					break;
				case 44:
					// 上の変数にメッセージ本文を入れる
					messageNote = message.getSenderName()
							+ getResources().getString(R.string.likegcm)
							+ getResources().getString(R.string.likegcm2);
					break;
				case 55:
					// 上の変数にメッセージ本文を入れる
					messageNote = message.getSenderName()
							+ getResources().getString(R.string.loggcm)
							+ getResources().getString(R.string.loggcm2);
					break;
				default:
					break;
				}

				// If "push_enable" is stored, a notification is shown only when its value is "0";
				// any other value suppresses it. With no stored key, a notification is always
				// shown. isRegisterThree then picks a ChatActivity notification or the
				// SplashActivity registration one.
				if (MeterStorage.hasKey(getApplicationContext(),
						"push_enable")) {
					if (MeterStorage.getValue(getApplicationContext(),
							"push_enable").equals("0")) {
						if (sessionManager.isRegisterThree()) {
							showDefaultNotification(messageNote);
						} else {
							showRegistrationNotification(messageNote);
						}
					}
				} else {

					if (sessionManager.isRegisterThree()) {
						showDefaultNotification(messageNote);
					} else {
						showRegistrationNotification(messageNote);
					}
				}

				// Save Message on Database
				message.setDeliveryStatus(1);
				// The delivery status set just above is written with the row. insertMessage
				// returns the new row id, which is then linked to the conversation partner.
				database.openForWrite();
				int msgId = database.insertMessage(message);
				int userID = 0;
				// The partner is the other party: with own id 7, sender 7 and receiver 12 the id
				// is 12; with sender 12 it is 12 as well.
				if (ownUserDetail.getUserId() == message.getSenderId())
					userID = message.getReceiverId();
				else
					userID = message.getSenderId();
				// Only an affected count of exactly 1 is logged as success; zero or several rows
				// are logged as failure but change nothing else.
				int affected = database.updateUserMessage(msgId, userID);
				if (affected == 1) {
					AppLog.log("GcmIntentService", "User Update Success");
				} else
					AppLog.log("GcmIntentService", "User Update UnSucess");
				database.close();

				break;
			// Group message
			case 2:
				// Group messages are stored and the sender cached, but no notification is shown.
				AppLog.log("GcmIntentService",
						"******************Group Message Received*********************");
				MessageModel groupMessage = new ServerResponse(appMessage, true)
						.parseMessage();
				saveSenderFromJson(groupMessage, appMessage);
				groupMessage.setMessageState(3);
				AppLog.log("GcmIntentService", "MESSAGE ::" + groupMessage);
				// Save Message on Database
				database.openForWrite();
				int groupMsgId = database.insertMessage(groupMessage);
				int groupUserID = 0;
				if (ownUserDetail.getUserId() == groupMessage.getSenderId())
					groupUserID = groupMessage.getReceiverId();
				else
					groupUserID = groupMessage.getSenderId();
				int groupAffected = database.updateUserMessage(groupMsgId, groupUserID);
				if (groupAffected == 1) {
					AppLog.log("GcmIntentService", "User Update Success");
				} else
					AppLog.log("GcmIntentService", "User Update UnSucess");
				database.close();
				break;
			// Notified Client about Group Create
			case 4:
				// Parsing GroupResponce and getting necessary data about group
				UserDetail userDetail = new ServerResponse(appMessage, true)
						.parseGroup();
				// parseGroup returns the group as a UserDetail, and its name is logged before the
				// group is inserted.
				AppLog.log("GcmIntentService", "userdetail :: "
						+ userDetail.getName());
				database.open();
				database.insertGroup(userDetail);
				AppLog.log("GcmIntentService", "Group is Created ");
				// The background fetch starts while the store is still open; it receives only the
				// group detail and this service, not the open store.
				saveDetailAsync(userDetail);
				database.close();
				break;
			default:
				break;
			}

			// Sent after every "who" value, including unhandled ones, so listeners in the app can
			// refresh their message views.
			Intent pushNotification = new Intent("message_update");

			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					pushNotification);

		}
	}

	/**
	 * Same steps and failure handling as saveSenderFromJson; only the direct-message branch of
	 * processVisitPayload uses it.
	 */
	private void saveVisitSenderFromJson(MessageModel message, String appMessage) {

		database.open();
		UserDetail userDetail = database.findUserDetail(message.getSenderId());
		database.close();
		if (userDetail == null) {
			UserDetail userDetail_new = new UserDetail();
			try {
				JSONObject msg = new JSONObject(appMessage);
				if (msg.has("details")) {
					JSONObject details = msg.getJSONObject("details");

					userDetail_new.setUserId(details.getInt("user_id"));
					userDetail_new.setEmail("http://app-server.example/images/"
									+ details.getString("image"));
					userDetail_new.setOccupation(details.getString("user_status"));
					userDetail_new.setAddress(details.getString("phone"));
					userDetail_new.setCity(details.getString("phone_code"));
					userDetail_new.setName(details.getString("name"));
					try {
						if (details.getString("gender").endsWith("男性")
								|| details.getString("gender").endsWith("Male")
								|| details.getString("gender").endsWith("男性"))
							userDetail_new.setCountry(getResources()
									.getString(R.string.male));
						else if (details.getString("gender").endsWith("女性")
								|| details.getString("gender").endsWith("Female")
								|| details.getString("gender").endsWith("女性"))
							userDetail_new.setCountry(getResources()
									.getString(R.string.female));
						else
							userDetail_new.setCountry("");
						if (!details.getString("blood_type").equals(null))
							userDetail_new.setBirthday(details
									.getString("blood_type"));
						if (!details.getString("work").equals(null))
							userDetail_new.setMobile(details.getString("work"));
						if (!details.getString("dob").equals(null))
							userDetail_new.setRegion(details.getString("dob"));
					}catch (Exception e) {
					}
					database.open();
					database.insertUserDetail(userDetail_new);
					database.close();
					
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles type "55" payloads and follows the same steps as processLikePayload. Group messages
	 * here use saveSenderFromJson rather than saveVisitSenderFromJson.
	 */
	private void processVisitPayload(String appMessage) throws JSONException {
		if (appMessage != null) {
			sessionManager = new UserPrefs(this);
			database = new BlockedUserStore(getApplicationContext());
			UserDetail ownUserDetail = new UserPrefs(getApplicationContext())
					.getUser();

			JSONObject msg = new JSONObject(appMessage);
			JSONObject object = msg.getJSONObject("details");
			final int type = object.getInt("who");

			friendDetail = new UserDetail();

			friendDetail.setUserId(object.getInt("user_id"));
			friendDetail.setEmail("http://app-server.example/images/"
					+ object.getString("image"));
			friendDetail.setAddress(object.getString("phone"));
			friendDetail.setCity(object.getString("phone_code"));
			if (object.has("email"))
				friendDetail.setPhone(object.getString("email"));
			if (object.has("gender"))
				friendDetail.setCountry(object.getString("gender"));
			if (object.has("dob"))
				friendDetail.setRegion(object.getString("dob"));
			if (object.has("blood_type"))
				friendDetail.setBirthday(object.getString("blood_type"));
			if (object.has("work"))
				friendDetail.setMobile(object.getString("work"));
			if (object.has("name"))
				friendDetail.setName(object.getString("name"));
			if (object.has("user_status"))
				friendDetail.setOccupation(object.getString("user_status"));
			// Same per-sender counter as in processLikePayload: a stored "5" becomes "6", an
			// absent key becomes "1".
			if (MeterStorage.hasKey(getApplicationContext(),
					object.getInt("user_id") + "")) {
				int val = Integer.parseInt(MeterStorage.getValue(
						getApplicationContext(), object.getInt("user_id") + ""));
				val = val + 1;
				MeterStorage.putValue(getApplicationContext(),
						object.getInt("user_id") + "", val + "");
			} else {
				MeterStorage.putValue(getApplicationContext(),
						object.getInt("user_id") + "", "1");
			}

			switch (type) {

			// Notify Client about new message received
			case 1:
				MessageModel message = new ServerResponse(appMessage, true)
						.parseMessage();

				// The direct-message branch caches the sender with the visit-specific helper
				// before storing.
				saveVisitSenderFromJson(message, appMessage);
				message.setMessageState(3);
				String messageNote = null;
				AppLog.log("GcmIntentService", "MESSAGE ::" + message);
				Log.v("Message", "" + message);
				switch (message.getMessageType()) {
				case 1:
					messageNote = message.getSenderName() + ": " + message.getMessage();
					break;
				case 2:
					messageNote = message.getSenderName() + ": " + "image";
					break;
				case 3:
					messageNote = message.getSenderName() + ": " + "Video";
					break;
				case 4:
					messageNote = message.getSenderName() + ": " + "location";
					break;
				case 6:
					messageNote = message.getSenderName() + " sends you contact of "
							+ message.getMessage().split("\\s+")[0];
					break;
				case 44:
					// 上の変数にメッセージ本文を入れる
					messageNote = message.getSenderName()
							+ getResources().getString(R.string.likegcm)
							+ getResources().getString(R.string.likegcm2);
					break;
				case 55:
					// 上の変数にメッセージ本文を入れる
					messageNote = message.getSenderName()
							+ getResources().getString(R.string.loggcm)
							+ getResources().getString(R.string.loggcm2);
					break;
				default:
					break;
				}
				// Same push gating as for type "44": a stored "push_enable" other than "0"
				// suppresses the notification, and a missing key lets it through.
				if (MeterStorage.hasKey(getApplicationContext(),
						"push_enable")) {
					if (MeterStorage.getValue(getApplicationContext(),
							"push_enable").equals("0")) {
						if (sessionManager.isRegisterThree()) {
							showDefaultNotification(messageNote);
						} else {
							showRegistrationNotification(messageNote);
						}
					}
				} else {

					if (sessionManager.isRegisterThree()) {
						showDefaultNotification(messageNote);
					} else {
						showRegistrationNotification(messageNote);
					}
				}
				// Set after the notification but before the insert, so the stored row carries it.
				message.setDeliveryStatus(1);
				// Save Message on Database

				database.openForWrite();
				int msgId = database.insertMessage(message);
				int userID = 0;
				if (ownUserDetail.getUserId() == message.getSenderId())
					userID = message.getReceiverId();
				else
					userID = message.getSenderId();
				int affected = database.updateUserMessage(msgId, userID);
				if (affected == 1) {
					AppLog.log("GcmIntentService", "User Update Success");
				} else
					AppLog.log("GcmIntentService", "User Update UnSucess");
				database.close();

				break;
			// Group message
			case 2:
				AppLog.log("GcmIntentService",
						"******************Group Message Received*********************");
				// Group messages parse and store exactly as in processLikePayload, with no
				// notification.
				MessageModel groupMessage = new ServerResponse(appMessage, true)
						.parseMessage();
				saveSenderFromJson(groupMessage, appMessage);
				groupMessage.setMessageState(3);
				AppLog.log("GcmIntentService", "MESSAGE ::" + groupMessage);
				// Save Message on Database
				database.openForWrite();
				int groupMsgId = database.insertMessage(groupMessage);
				int groupUserID = 0;
				if (ownUserDetail.getUserId() == groupMessage.getSenderId())
					groupUserID = groupMessage.getReceiverId();
				else
					groupUserID = groupMessage.getSenderId();
				int groupAffected = database.updateUserMessage(groupMsgId, groupUserID);
				if (groupAffected == 1) {
					AppLog.log("GcmIntentService", "User Update Success");
				} else
					AppLog.log("GcmIntentService", "User Update UnSucess");
				database.close();
				break;
			// Notified Client about Group Create
			case 4:
				// Parsing GroupResponce and getting necessary data about group
				UserDetail userDetail = new ServerResponse(appMessage, true)
						.parseGroup();
				AppLog.log("GcmIntentService", "userdetail :: "
						+ userDetail.getName());
				database.open();
				database.insertGroup(userDetail);
				AppLog.log("GcmIntentService", "Group is Created ");
				saveDetailAsync(userDetail);
				database.close();
				break;
			default:
				break;
			}

			Intent pushNotification = new Intent("message_update");

			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					pushNotification);

		}
	}

	/**
	 * Same steps and failure handling as saveSenderFromJson; only the direct-message branch of
	 * processLikePayload uses it.
	 */
	private void saveLikeSenderFromJson(MessageModel message, String appMessage) {

		database.open();
		UserDetail userDetail = database.findUserDetail(message.getSenderId());
		database.close();
		if (userDetail == null) {
			UserDetail userDetail_new = new UserDetail();
			try {
				JSONObject msg = new JSONObject(appMessage);
				if (msg.has("details")) {
					JSONObject details = msg.getJSONObject("details");

					userDetail_new.setUserId(details.getInt("user_id"));
					userDetail_new.setEmail("http://app-server.example/images/"
									+ details.getString("image"));
					userDetail_new.setOccupation(details.getString("user_status"));
					userDetail_new.setAddress(details.getString("phone"));
					userDetail_new.setCity(details.getString("phone_code"));
					userDetail_new.setName(details.getString("name"));
					try {
						if (details.getString("gender").endsWith("男性")
								|| details.getString("gender").endsWith("Male")
								|| details.getString("gender").endsWith("男性"))
							userDetail_new.setCountry(getResources()
									.getString(R.string.male));
						else if (details.getString("gender").endsWith("女性")
								|| details.getString("gender").endsWith("Female")
								|| details.getString("gender").endsWith("女性"))
							userDetail_new.setCountry(getResources()
									.getString(R.string.female));
						else
							userDetail_new.setCountry("");
						if (!details.getString("blood_type").equals(null))
							userDetail_new.setBirthday(details
									.getString("blood_type"));
						if (!details.getString("work").equals(null))
							userDetail_new.setMobile(details.getString("work"));
						if (!details.getString("dob").equals(null))
							userDetail_new.setRegion(details.getString("dob"));
					}catch (Exception e) {
					}
					database.open();
					database.insertUserDetail(userDetail_new);
					database.close();
					
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Handles every push type other than "44" and "55". Compared with the other two handlers, its
	 * direct-message branch also starts a GcmNotifyTask with the group and receiver ids, and
	 * notifies through showChatNotification. Null input does nothing, and JSON failures propagate
	 * to onHandleIntent as in the other handlers.
	 */
	private void processMessagePayload(String appMessage) throws JSONException {

		if (appMessage != null) {
			sessionManager = new UserPrefs(this);
			database = new BlockedUserStore(getApplicationContext());
			UserDetail ownUserDetail = new UserPrefs(getApplicationContext())
					.getUser();

			JSONObject msg = new JSONObject(appMessage);
			JSONObject object = msg.getJSONObject("details");
			final int type = object.getInt("who");

			friendDetail = new UserDetail();

			friendDetail.setUserId(object.getInt("user_id"));
			friendDetail.setEmail("http://app-server.example/images/"
					+ object.getString("image"));
			friendDetail.setAddress(object.getString("phone"));
			friendDetail.setCity(object.getString("phone_code"));
			if (object.has("email"))
				friendDetail.setPhone(object.getString("email"));
			if (object.has("gender"))
				friendDetail.setCountry(object.getString("gender"));
			if (object.has("dob"))
				friendDetail.setRegion(object.getString("dob"));
			if (object.has("blood_type"))
				friendDetail.setBirthday(object.getString("blood_type"));
			if (object.has("work"))
				friendDetail.setMobile(object.getString("work"));
			if (object.has("name"))
				friendDetail.setName(object.getString("name"));
			if (object.has("user_status"))
				friendDetail.setOccupation(object.getString("user_status"));

			// Same per-sender counter update as in the other two handlers.
			if (MeterStorage.hasKey(getApplicationContext(),
					object.getInt("user_id") + "")) {
				int val = Integer.parseInt(MeterStorage.getValue(
						getApplicationContext(), object.getInt("user_id") + ""));
				val = val + 1;
				MeterStorage.putValue(getApplicationContext(),
						object.getInt("user_id") + "", val + "");
			} else {
				MeterStorage.putValue(getApplicationContext(),
						object.getInt("user_id") + "", "1");
			}

			switch (type) {

			// Notify Client about new message received
			case 1:
				MessageModel message = new ServerResponse(appMessage, true)
						.parseMessage();

				saveSenderFromJson(message, appMessage);
				message.setMessageState(3);
				String messageNote = null;
				AppLog.log("GcmIntentService", "MESSAGE ::" + message);
				Log.v("Message", "" + message);

				// メッセージ受信確認のタスク
				notifyTask = new GcmNotifyTask(getApplicationContext());

				Log.d("GcmIntentService", "GCM受信通知");
				try {

					// Arguments in order are an empty string, the group id and the receiver id,
					// each as a decimal string. A failure while starting the task is logged, and
					// the notification and storage below still run.
					notifyTask.execute(new String[] { "", message.getGroupId() + "", message.getReceiverId() + "" });
				} catch (Exception e) {
					Log.e("GcmIntentService", e.getLocalizedMessage().toString());
					Log.e("GcmIntentService", "通信エラー");
				}

				// This switch has no 44 or 55 case, so those message types, like any unlisted
				// type, leave messageNote null.
				switch (message.getMessageType()) {
				case 1:
					messageNote = message.getSenderName() + ": " + message.getMessage();
					break;
				case 2:
					messageNote = message.getSenderName() + ": " + "image";
					break;
				case 3:
					messageNote = message.getSenderName() + ": " + "Video";
					break;
				case 4:
					messageNote = message.getSenderName() + ": " + "location";
					break;
				case 6:
					messageNote = message.getSenderName() + " sends you contact of "
							+ message.getMessage().split("\\s+")[0];
					break;
				default:
					break;
				}

				// Same gating as in the other handlers, but registered users get
				// showChatNotification.
				if (MeterStorage.hasKey(getApplicationContext(),
						"push_enable")) {
					if (MeterStorage.getValue(getApplicationContext(),
							"push_enable").equals("0")) {
						if (sessionManager.isRegisterThree()) {
							showChatNotification(messageNote);
						} else {
							showRegistrationNotification(messageNote);
						}
					}
				} else {

					if (sessionManager.isRegisterThree()) {
						showChatNotification(messageNote);
					} else {
						showRegistrationNotification(messageNote);
					}
				}
				// Save Message on Database
				database.openForWrite();
				// Stored after the notification and receipt task, with the partner chosen as in
				// the other handlers.
				int msgId = database.insertMessage(message);
				int userID = 0;
				if (ownUserDetail.getUserId() == message.getSenderId())
					userID = message.getReceiverId();
				else
					userID = message.getSenderId();
				int affected = database.updateUserMessage(msgId, userID);
				if (affected == 1) {
					AppLog.log("GcmIntentService", "User Update Success");
				} else
					AppLog.log("GcmIntentService", "User Update UnSucess");
				database.close();

				break;
			// Group message
			case 2:
				AppLog.log("GcmIntentService",
						"******************Group Message Received*********************");
				// Group messages reuse the same parse, cache and store steps with no notification.
				MessageModel groupMessage = new ServerResponse(appMessage, true)
						.parseMessage();
				saveSenderFromJson(groupMessage, appMessage);
				groupMessage.setMessageState(3);
				AppLog.log("GcmIntentService", "MESSAGE ::" + groupMessage);

				// Save Message on Database
				database.openForWrite();
				int groupMsgId = database.insertMessage(groupMessage);
				int groupUserID = 0;
				if (ownUserDetail.getUserId() == groupMessage.getSenderId())
					groupUserID = groupMessage.getReceiverId();
				else
					groupUserID = groupMessage.getSenderId();
				int groupAffected = database.updateUserMessage(groupMsgId, groupUserID);
				if (groupAffected == 1) {
					AppLog.log("GcmIntentService", "User Update Success");
				} else
					AppLog.log("GcmIntentService", "User Update UnSucess");
				database.close();
				break;
			// Notified Client about Group Create
			case 4:
				// Parsing GroupResponce and getting necessary data about group
				UserDetail userDetail = new ServerResponse(appMessage, true)
						.parseGroup();
				AppLog.log("GcmIntentService", "userdetail :: "
						+ userDetail.getName());
				database.open();
				database.insertGroup(userDetail);
				AppLog.log("GcmIntentService", "Group is Created ");
				saveDetailAsync(userDetail);
				database.close();
				break;
			default:
				break;
			}

			Intent pushNotification = new Intent("message_update");

			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					pushNotification);

		}
	}

	// Notification that opens the splash screen and asks for registration
	private void showRegistrationNotification(String messageBody) {

		// The fixed registration notice is appended straight after the message text with no
		// separator; a null messageNote is concatenated as the text "null".
		String noticeBody = messageBody
				+ "通知をご覧頂くには会員登録が必要です。";

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(noticeBody))
				.setTicker(noticeBody).setContentText(noticeBody)
				.setAutoCancel(true);
		notificationBuilder
				.setDefaults(17);
		// The friend's user id is the request code, so each sender gets a separate pending intent,
		// and FLAG_UPDATE_CURRENT replaces the extras of an existing one. Since the same id is
		// used in notify, a second push from user 12 replaces the first notification, and a tap
		// opens with the newest friendDetail.
		PendingIntent intent = PendingIntent.getActivity(this,
				friendDetail.getUserId(), new Intent(this, SplashActivity.class)
				.putExtra("friend_detail", friendDetail)
				.putExtra("screen", "Push")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(intent);
		notificationManager.notify(friendDetail.getUserId(),
				notificationBuilder.build());
	}

	/**
	 * Shows the message text unchanged and opens ChatActivity for friendDetail. It uses the same
	 * per-user id scheme as the registration notification, so pushes from one sender replace each
	 * other.
	 */
	private void showChatNotification(String messageBody) {
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setTicker(messageBody)
				.setContentText(messageBody).setAutoCancel(true);

		notificationBuilder
				.setDefaults(17);

		// Same request code and update flag as in showRegistrationNotification, pointing at
		// ChatActivity instead of SplashActivity.
		PendingIntent intent = PendingIntent.getActivity(this,
				friendDetail.getUserId(), new Intent(this,ChatActivity.class)
				.putExtra("friend_detail", friendDetail)
				.putExtra("screen", "Push")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder.setContentIntent(intent);

		notificationManager.notify(friendDetail.getUserId(),
				notificationBuilder.build());
	}

	/**
	 * Builds the same notification as showChatNotification: same text, target activity, extras and
	 * per-user id. The like and visit handlers use it.
	 */
	private void showDefaultNotification(String messageBody) {

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setTicker(messageBody)
				.setContentText(messageBody).setAutoCancel(true);
		
		

		notificationBuilder
				.setDefaults(17);

		// With the same request code as the chat notification, a later pending intent for the same
		// user replaces the extras of an earlier one from either method.
		PendingIntent intent = PendingIntent.getActivity(this,
				friendDetail.getUserId(), new Intent(this,ChatActivity.class)
				.putExtra("friend_detail", friendDetail)
				.putExtra("screen", "Push")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder.setContentIntent(intent);

		notificationManager.notify(friendDetail.getUserId(),
				notificationBuilder.build());
	}

	/**
	 * Runs for each delivered intent. Only a regular message with a non-empty extras bundle
	 * reaches parsing; send-error and deleted types, and empty extras, fall through to the
	 * wake-lock release.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		// getMessageType classifies the intent received by GcmBroadcastReceiver as a send error, a
		// deletion or a regular message.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		Log.v("Push Comming", "Msg Type: " + messageType);
		// The vibration runs before any check, so error, deletion and empty pushes also vibrate.
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Wait 2 seconds, then vibrate for 1 second, without repeating
		vibrator.vibrate(new long[] { 2000, 1000 }, -1);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Only regular GCM messages are handled; send errors and deleted
			 * messages are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Logs whether the intent carries a top-level "type" extra; the routing below uses
				// the "type" inside the JSON instead.
				AppLog.log("GcmIntentService", "newMessage :: " + intent
						+ "::extra" + intent.hasExtra("type"));
				// The "message" extra holds the JSON push body. If it is missing or not valid
				// JSON, the outer catch below logs it and nothing is processed.
				String newMessage = intent.getExtras().getString("message");
				AppLog.log("GcmIntentService", "newMessage :: " + newMessage);
				final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Since API 21 the list holds only this app's tasks, and none when it isn't running.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				// An empty task list gives "", which counts as the app not being in front, so the
				// counter is bumped.
				String topActivity = tasks.isEmpty() ? "" : tasks.get(0).topActivity
						.getPackageName();
				// Only when another package is in front is the "notification" counter raised, e.g.
				// a stored "2" becomes "3" and an absent key becomes "1", before
				// NotificationService is started in either case.
				if (!topActivity.equals("com.velrimex.meter")) {
					if (MeterStorage.hasKey(getApplicationContext(),
							"notification")) {
						int val = Integer.parseInt(MeterStorage.getValue(
								getApplicationContext(), "notification"));
						val = val + 1;
						MeterStorage.putValue(getApplicationContext(),
								"notification", "" + val);
						startService(new Intent(this, NotificationService.class));
					} else {
						MeterStorage.putValue(getApplicationContext(),
								"notification", "1");
						startService(new Intent(this, NotificationService.class));
					}

				}
				// parse json message into message model

				try {

					// A missing "details" object or "type" key throws here and is handled by the
					// outer catch, so no handler runs.
					JSONObject pushDetails = new JSONObject(newMessage)
							.getJSONObject("details");
					AppLog.log("GcmIntentService", "GCM 受信 " + newMessage);

					// Type "44" and type "55" each go to their own handler. Every other type,
					// including a missing match, goes to processMessagePayload.
					if (pushDetails.getString("type").equals("44")
							|| pushDetails.getString("type").equals("55")) {
						// Logs the intent's own "type" and "fromID" extras, not values from the
						// JSON.
						AppLog.log(
								"Push",
								"Type :: "
										+ intent.getExtras().getString("type")
										+ "\nFID :: "
										+ intent.getExtras().getString("fromID"));

						// The two checks are separate ifs, but the type cannot equal both values,
						// so only one handler runs.
						if (pushDetails.getString("type").equals("44")) {

							try {

								processLikePayload(newMessage);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (pushDetails.getString("type").equals("55")) {

							try {

								processVisitPayload(newMessage);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					} else {

						// Handler JSON errors are printed here; other exceptions, such as a bad
						// stored counter, reach the outer catch instead.
						try {
							processMessagePayload(newMessage);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				catch (Exception e) {

					// Any other failure from parsing or the handlers is logged with the raw
					// payload, and execution continues to the wake-lock release.
					AppLog.log("GcmIntentService", "GCMエラー " + newMessage);
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

}
