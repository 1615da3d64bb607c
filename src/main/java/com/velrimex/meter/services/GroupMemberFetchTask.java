/*
 * Refreshes the locally stored member list of one group from the chat server. It posts the group's
 * id. On a success reply it deletes that group's stored members in a transaction, then saves a
 * UserDetail for each entry of the details array. Any failure while posting, parsing or saving is
 * only printed, and nothing is reported back to GcmIntentService.
 */
package com.velrimex.meter.services;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class GroupMemberFetchTask implements Runnable {
	final GcmIntentService gcmIntentService;
	/**
	 * The group whose id is sent and whose stored members are replaced.
	 */
	private final UserDetail group;

	GroupMemberFetchTask(GcmIntentService service, UserDetail detail) {
		super();
		gcmIntentService = service;
		group = detail;
	}

	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", (new StringBuilder(String.valueOf(group.getUserId()))).toString()));
		HttpPoster poster = new HttpPoster();
		try {
			String response = poster.post("https://chat-server.example/group_member.php", params);
			JSONObject reply = new JSONObject(response);
			AppLog.log("GcmIntentService", (new StringBuilder("Getting Group Detail response :: "))
					.append(response).toString());
			if (reply.getBoolean("success")) {
				JSONArray jsonArray = reply.getJSONArray("details");
				gcmIntentService.database.beginTransaction();
				// Old members are removed before any new one is saved, so if parsing fails partway
				// the group keeps only the members saved up to that point.
				gcmIntentService.database.deleteGroupMembers(group.getUserId());
				gcmIntentService.database.endTransaction();
				AppLog.log("GcmIntentService", (new StringBuilder("GRoup Members ***************** "))
						.append(jsonArray.length()).toString());
				for (int j = 0; j < jsonArray.length(); j++) {
					UserDetail member = new UserDetail();
					JSONObject memberJson = jsonArray.getJSONObject(j);
					member.setUserId(memberJson.getInt("id"));
					// The group id is kept in the coins field and admin status in the active flag,
					// e.g. is_admin 1 gives true while 0 or 2 gives false.
					member.setCoins(memberJson.getInt("group_id"));
					member.setActive(memberJson.getInt("is_admin") == 1);
					member.setName(memberJson.getString("name"));
					member.setCity(memberJson.getString("phone_code"));
					member.setAddress(memberJson.getString("phone"));
					member.setEmail(memberJson.getString("image"));
					member.setOccupation(memberJson.getString("status"));
					gcmIntentService.database.openDatabase();
					gcmIntentService.database.saveMember(member);
					gcmIntentService.database.endTransaction();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
