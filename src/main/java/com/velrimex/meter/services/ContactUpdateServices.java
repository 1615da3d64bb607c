package com.velrimex.meter.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.LocalBroadcastManager;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.CommonUtils;
import com.velrimex.meter.util.UserPrefs;

/**
 * Finds the users among the phone's contacts (friendalllist.php with every number) and stores
 * them as friends, then broadcasts "contact_update" and stops; offline, or without the contacts
 * permission, it only stops.
 */
public class ContactUpdateServices extends Service {

	UserDetail userDetail;
	Handler handler;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userDetail = new UserPrefs(this).getUser();
		handler = new ContactUpdateHandler(this);
		// Without a network or the contacts permission no query is made; message 102 goes to the
		// handler instead.
		if (CommonUtils.isNetworkAvailable(this)
				&& checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			// The contact query and the upload run on a plain thread, off the main thread that
			// onStartCommand runs on.
			new Thread(new ContactSyncTask(this)).start();
		} else {
			handler.sendEmptyMessage(102);
		}
		// If the system kills the service, it is not restarted; a new start is needed.
		return START_NOT_STICKY;
	}

	/**
	 * The phone numbers of all contacts, comma-separated.
	 */
	String getContactPhoneNumbers() {
		StringBuilder numbers = new StringBuilder();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, null, null, null);
		// A null cursor is treated as no contacts, giving an empty string.
		while (cursor != null && cursor.moveToNext()) {
			// A comma goes before every number but the first, e.g. numbers A and B give "A,B".
			numbers.append(numbers.length() == 0 ? "" : ",").append(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return numbers.toString();
	}

	void sendSuccessBroadcast() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("contact_update"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
