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
	final GcmIntentService groupService;
	private final UserDetail userDetail;

	GroupMemberFetchTask(GcmIntentService service, UserDetail detail) {
		super();
		groupService = service;
		userDetail = detail;
	}

	public void run() {
		List<NameValuePair> listNVPR = new ArrayList<NameValuePair>();
		listNVPR.add(new BasicNameValuePair("id", (new StringBuilder(String.valueOf(userDetail.getUserId()))).toString()));
		HttpPoster poster = new HttpPoster();
		try {
			String response = poster.post("https://chat-server.example/group_member.php", listNVPR);
			JSONObject jsonobjects = new JSONObject(response);
			AppLog.log("GcmIntentService", (new StringBuilder("Getting Group Detail response :: "))
					.append(response).toString());
			if (jsonobjects.getBoolean("success")) {
				JSONArray jsonArray = jsonobjects.getJSONArray("details");
				groupService.database.beginTransaction();
				groupService.database.deleteGroupMembers(userDetail.getUserId());
				groupService.database.endTransaction();
				AppLog.log("GcmIntentService", (new StringBuilder("GRoup Members ***************** "))
						.append(jsonArray.length()).toString());
				for (int j = 0; j < jsonArray.length(); j++) {
					UserDetail ud = new UserDetail();
					JSONObject jb = jsonArray.getJSONObject(j);
					ud.setUserId(jb.getInt("id"));
					ud.setCoins(jb.getInt("group_id"));
					ud.setActive(jb.getInt("is_admin") == 1);
					ud.setName(jb.getString("name"));
					ud.setCity(jb.getString("phone_code"));
					ud.setAddress(jb.getString("phone"));
					ud.setEmail(jb.getString("image"));
					ud.setOccupation(jb.getString("status"));
					groupService.database.openDatabase();
					groupService.database.saveMember(ud);
					groupService.database.endTransaction();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
