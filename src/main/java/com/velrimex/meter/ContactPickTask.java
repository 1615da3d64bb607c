/*
 * Turns a contact picked from the contacts provider into a type 6 message and sends it, running as
 * a Runnable off the UI thread. It reads name, number and photo URI from the first row of the
 * picked URI, stores the message in the chat database, then queues it. When the contact has a
 * photo, the bitmap is first uploaded as Base64, and the message is queued only if that post
 * returns without throwing. Failing to read the contact, having no network, or a failed upload
 * posts SelectionFailNotifier to the UI thread.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ContactPickTask implements Runnable {

	private final Intent intent;
	final ChatActivity activity;

	ContactPickTask(ChatActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		String imageName = "";
		Uri uri = intent.getData();
		Cursor cursor = activity.getContentResolver().query(uri, null, null,
				null, null);

		// A null cursor and an empty result both go to the failure toast in the else branch.
		if (cursor != null && cursor.moveToFirst()) {
			String name = cursor
					.getString(
							cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
					.toString().trim();
			// contactNumber and mobileNumber read the same column, so both hold the same phone
			// number.
			String contactNumber = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String mobileNumber = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			String imageUriStr = null;

			// A missing photo column or a read error leaves imageUriStr null, and the contact is
			// then sent with the default image.
			try {
				imageUriStr = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
				Log.i("TAG", "Activity Result: Old:" + imageUriStr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (imageUriStr != null) {
				bitmap = ChatActivity.decodeUri(activity, Uri.parse(imageUriStr));
			}

			Log.i("TAG", name + " " + contactNumber);
			cursor.close();
			// Without a photo the content names the shared default image. With one, the name joins
			// user id, contact name and current millis, for example 42_contact_Name_ followed by
			// the millis.
			if (bitmap == null) {
				imageName = "users/default.jpg";
			} else {
				imageName = activity.currentUser.getUserId() + "_contact_"
						+ name + "_" + System.currentTimeMillis();
			}

			// Content is comma-joined as name, number, number, image name; a comma inside the name
			// shifts these fields.
			String content = name + "," + contactNumber + "," + mobileNumber
					+ "," + imageName;

			MessageModel model = new MessageModel();
			model.setContent(content);
			model.setFriendId(activity.otherUser.getUserId());
			model.setUserId(activity.currentUser.getUserId());
			model.setType(6);
			model.setTimestamp(CommonUtils.getCurrentTimestamp());
			// A verified peer gives sent true and status 2; any other peer gives false and 1.
			model.sent = activity.otherUser.isVerified();
			model.setStatus(activity.otherUser.isVerified() ? 2 : 1);

			activity.chatDb.open();
			// The value insertMessage returns becomes the model's row id.
			model.setRowId(activity.chatDb.insertMessage(model));

			if (bitmap == null) {
				ChatActivity.queueMessage(activity, model);
			} else {
				HttpPoster poster = new HttpPoster();
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("content", CommonUtils
						.encodeBitmapToBase64(bitmap)));
				params.add(new BasicNameValuePair("name", imageName));
				// The message is already in the database, but it is not queued when offline or
				// when the post throws.
				if (CommonUtils.isNetworkAvailable(activity
						.getApplicationContext())) {
					try {
						poster.post("https://chat.example/upload_image.php",
								params);
						AppLog.log("ChatActivity",
								"response during application");
						ChatActivity.queueMessage(activity, model);
					} catch (Exception e) {
						e.printStackTrace();
						activity.runOnUiThread(new SelectionFailNotifier(this));
					}
				} else {
					activity.runOnUiThread(new SelectionFailNotifier(this));
				}
			}

		} else {
			if (cursor != null) {
				cursor.close();
			}
			activity.runOnUiThread(new SelectionFailNotifier(this));
		}

	}

}
