/*
 * Fetches a group's member list from the server on a background thread and rewrites the local
 * member records for that group. The response must be JSON with success true and a details array.
 * Old members are cleared before the loop, so an error part way through leaves only the members
 * saved so far. Any exception, network or JSON, is printed and swallowed.
 */
package com.velrimex.meter;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class GroupMembersLoader implements Runnable {

	final ChatActivity activity;
	private final UserDetail group;

	GroupMembersLoader(ChatActivity activity, UserDetail group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("id", group.getUserId() + ""));
		HttpPoster poster = new HttpPoster();
		try {
			String response = poster.post("https://chat.example/group_member.php", params);
			JSONObject jsonObject = new JSONObject(response);
			AppLog.log("ChatActivity",
					"Getting Group Detail response :: "
							+ response);
			// When success is false nothing is cleared, so the previous members stay.
			if (jsonObject.getBoolean("success")) {
				// json is the array of group members
				JSONArray json = jsonObject.getJSONArray("details");
				List<UserDetail> users = new ArrayList<>();
				AppLog.log("ChatActivity", "GRoup Members ***************** "
						+ json.length());
				activity.chatDb.open();
				activity.chatDb.clearGroup(group.getUserId());
				activity.chatDb.close();
				for (int i = 0; i < json.length(); i++) {
					UserDetail detail = new UserDetail();
					JSONObject member = json.getJSONObject(i);
					detail.setUserId(member.getInt("id"));
					// Server fields go into UserDetail setters as they stand: group_id via
					// setCoins, phone_code via setCity, phone via setAddress, image via setEmail,
					// status via setOccupation.
					detail.setCoins(member.getInt("group_id"));
					detail.setActive(member.getInt("is_admin") == 1);
					detail.setName(member.getString("name"));
					detail.setCity(member.getString("phone_code"));
					detail.setAddress(member.getString("phone"));
					detail.setEmail(member.getString("image"));
					detail.setOccupation(member.getString("status"));
					activity.chatDb.open();
					// For an admin member, the admin's id is written into otherUser via setPoints
					// and otherUser is saved again.
					if (detail.isActive()) {
						activity.otherUser.setPoints(detail
								.getUserId());
						activity.chatDb.saveUser(activity.otherUser);
					}
					activity.chatDb.saveMember(detail);
					activity.chatDb.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
