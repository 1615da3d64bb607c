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
	private final UserDetail detail;

	GroupMembersLoader(ChatActivity activity, UserDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("id", detail.getUserId() + ""));
		HttpPoster poster = new HttpPoster();
		try {
			String response = poster.post("https://chat.example/group_member.php", params);
			JSONObject jsonObject = new JSONObject(response);
			AppLog.log("ChatActivity",
					"Getting Group Detail response :: "
							+ response);
			if (jsonObject.getBoolean("success")) {
				// json is the array of group members
				JSONArray json = jsonObject.getJSONArray("details");
				List<UserDetail> users = new ArrayList<>();
				AppLog.log("ChatActivity", "GRoup Members ***************** "
						+ json.length());
				activity.chatDb.open();
				activity.chatDb.clearGroup(detail.getUserId());
				activity.chatDb.close();
				for (int i = 0; i < json.length(); i++) {
					UserDetail detail = new UserDetail();
					JSONObject coinHistory = json.getJSONObject(i);
					detail.setUserId(coinHistory.getInt("id"));
					detail.setCoins(coinHistory.getInt("group_id"));
					detail.setActive(coinHistory.getInt("is_admin") == 1);
					detail.setName(coinHistory.getString("name"));
					detail.setCity(coinHistory.getString("phone_code"));
					detail.setAddress(coinHistory.getString("phone"));
					detail.setEmail(coinHistory.getString("image"));
					detail.setOccupation(coinHistory.getString("status"));
					activity.chatDb.open();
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
