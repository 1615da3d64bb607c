/*
 * Uploads the user's contact phone numbers to the chat server and stores the matching users it
 * returns, then reports the outcome to the owning service's handler. It reads the numbers and the
 * user id from ContactUpdateServices and posts them. On a success reply it saves every entry of
 * the details array inside one BlockedUserStore transaction and sends 101. A thrown exception
 * sends 102, and 102 is sent once more at the end of run, so the service is told to stop whether
 * or not the sync worked.
 */
package com.velrimex.meter.services;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class ContactSyncTask implements Runnable {
	final ContactUpdateServices contactUpdateServices;

	ContactSyncTask(ContactUpdateServices services) {
		contactUpdateServices = services;
	}

	public void run() {
		String contactNumbers = contactUpdateServices.getContactPhoneNumbers();
		AppLog.log("ContactUpdateServices", (new StringBuilder("Contact Nos Are ::"))
				.append(contactNumbers).toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user id is sent as its decimal string, e.g. 42 becomes "42".
		params.add(new BasicNameValuePair("id", (new StringBuilder(String.valueOf(contactUpdateServices.userDetail.getUserId()))).toString()));
		params.add(new BasicNameValuePair("num", contactNumbers));
		BlockedUserStore store = new BlockedUserStore(contactUpdateServices.getApplicationContext());
		if (CommonUtils.isNetworkAvailable(contactUpdateServices.getApplicationContext())) {
			try {
				HttpPoster httpPoster = new HttpPoster();
				// Only attempted when the network check passes; with no network nothing is posted,
				// and only the final 102 is sent.
				String response = httpPoster.post("https://chat-server.example/friendalllist.php", params);
				if (response != null) {
					AppLog.log("ContactUpdateServices", (new StringBuilder("Getting Response is :: "))
							.append(response).toString());
					JSONObject reply = new JSONObject(response);
					if (reply.getBoolean("success")) {
						JSONArray userarray = reply.getJSONArray("details");
						// One transaction wraps all the saves; if a parse error breaks the loop
						// midway, the catch sends 102 and the isTransactionOpen check below closes
						// the transaction.
						store.beginTransaction();
						for (int count = 0; count < userarray.length(); count++) {
							UserDetail user = new UserDetail();
							JSONObject userobj = userarray.getJSONObject(count);
							// A non-numeric id throws NumberFormatException, which the generic
							// catch turns into message 102.
							user.setUserId(Integer.parseInt(userobj.getString("id")));
							user.setName(userobj.getString("name"));
							user.setOccupation(userobj.getString("status"));
							user.setEmail(userobj.getString("image"));
							user.setAddress(userobj.getString("phone"));
							user.setCity(userobj.getString("phone_code"));
							user.setPhone(userobj.getString("email"));
							user.setRegion(userobj.getString("dob"));
							user.setCountry(userobj.getString("gender"));
							user.setGender(userobj.getString("location"));
							user.setBirthday(userobj.getString("blood_type"));
							user.setMobile(userobj.getString("work"));
							AppLog.log("ContactUpdateServices",
									(new StringBuilder(String.valueOf(user.getName())))
											.append(" email :: ").append(user.getPhone())
											.append(" USER_ID::").append(user.getUserId())
											.toString());
							store.saveUser(user);
						}

						store.endTransaction();
						// 101 makes the handler stop the service and send the success broadcast.
						contactUpdateServices.handler.sendEmptyMessage(101);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				contactUpdateServices.handler.sendEmptyMessage(102);
			}
		}
		// Closes a transaction left open when an exception broke out of the save loop.
		if (store.isTransactionOpen())
			store.endTransaction();
		// Stops the service on the paths that sent nothing; after 101 or 102 it only stops again.
		contactUpdateServices.handler.sendEmptyMessage(102);
	}
}
