package com.velrimex.meter;

import android.content.Intent;
import android.util.Log;

import com.velrimex.meter.models.UserDetail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Opens the detail screen of the user whose map marker info window was tapped.
 */
class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {
    final RecentChatList list;

    MarkerInfoClickListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        try {
            // A UserDetail is built for every entry before the match test, though only the
            // matching one is used.
            for (int i = 0; i < list.nearbyUserList.size(); i++) {
                final UserDetail mUserDetail = new UserDetail();
                // A missing or non-numeric "id" throws here, and the catch below abandons the
                // whole loop, so later users are never checked.
                mUserDetail.setUserId(Integer.parseInt(list.nearbyUserList.get(i).get("id")));
                mUserDetail.setName(list.nearbyUserList.get(i).get("name"));
                mUserDetail.setStatus(list.nearbyUserList.get(i).get("status"));
                mUserDetail.setImage(list.nearbyUserList.get(i).get("image"));
                mUserDetail.setAddress(list.nearbyUserList.get(i).get("phone"));
                mUserDetail.setPhoneCode(list.nearbyUserList.get(i).get("phone_code"));
                mUserDetail.setCountry(list.nearbyUserList.get(i).get("gender"));
                mUserDetail.setDob(list.nearbyUserList.get(i).get("dob"));
                mUserDetail.setLocation(list.nearbyUserList.get(i).get("location"));
                mUserDetail.setBloodType(list.nearbyUserList.get(i).get("blood_type"));
                mUserDetail.setWork(list.nearbyUserList.get(i).get("work"));
                // The marker is matched to its user by name
                if (marker.c().equals(list.nearbyUserList.get(i).get("name"))) {
                    Log.v("Click", "" + list.nearbyUserList.toString());
                    final Intent intent = new Intent(list, UserDetailActivity.class);
                    intent.putExtra("friend_detail", mUserDetail);
                    list.startActivity(intent);
                    // Stops after the first match so only one detail screen opens.
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        Log.v("GoogleMap", "マーカーをクリックされました");
    }
}
