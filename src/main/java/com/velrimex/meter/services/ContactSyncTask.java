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
		List<NameValuePair> listNams = new ArrayList<NameValuePair>();
		listNams.add(new BasicNameValuePair("id", (new StringBuilder(String.valueOf(contactUpdateServices.userDetail.getUserId()))).toString()));
		listNams.add(new BasicNameValuePair("num", contactNumbers));
		BlockedUserStore blockedusers = new BlockedUserStore(contactUpdateServices.getApplicationContext());
		if (CommonUtils.isNetworkAvailable(contactUpdateServices.getApplicationContext())) {
			try {
				HttpPoster httpPoster = new HttpPoster();
				String response = httpPoster.post("https://chat-server.example/friendalllist.php", listNams);
				if (response != null) {
					AppLog.log("ContactUpdateServices", (new StringBuilder("Getting Response is :: "))
							.append(response).toString());
					JSONObject jsonobjects = new JSONObject(response);
					if (jsonobjects.getBoolean("success")) {
						JSONArray userarray = jsonobjects.getJSONArray("details");
						blockedusers.beginTransaction();
						for (int count = 0; count < userarray.length(); count++) {
							UserDetail ud = new UserDetail();
							JSONObject userobj = userarray.getJSONObject(count);
							ud.setUserId(Integer.parseInt(userobj.getString("id")));
							ud.setName(userobj.getString("name"));
							ud.setOccupation(userobj.getString("status"));
							ud.setEmail(userobj.getString("image"));
							ud.setAddress(userobj.getString("phone"));
							ud.setCity(userobj.getString("phone_code"));
							ud.setPhone(userobj.getString("email"));
							ud.setRegion(userobj.getString("dob"));
							ud.setCountry(userobj.getString("gender"));
							ud.setGender(userobj.getString("location"));
							ud.setBirthday(userobj.getString("blood_type"));
							ud.setMobile(userobj.getString("work"));
							AppLog.log("ContactUpdateServices",
									(new StringBuilder(String.valueOf(ud.getName())))
											.append(" email :: ").append(ud.getPhone())
											.append(" USER_ID::").append(ud.getUserId())
											.toString());
							blockedusers.saveUser(ud);
						}

						blockedusers.endTransaction();
						contactUpdateServices.handler.sendEmptyMessage(101);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				contactUpdateServices.handler.sendEmptyMessage(102);
			}
		}
		if (blockedusers.isTransactionOpen())
			blockedusers.endTransaction();
		// Stops the service on the paths that sent nothing; after 101 or 102 it only stops again.
		contactUpdateServices.handler.sendEmptyMessage(102);
	}
}
