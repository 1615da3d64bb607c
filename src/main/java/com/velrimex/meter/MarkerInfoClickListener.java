/*
 * Info-window click handler for the nearby-users map that opens UserDetailActivity for the user
 * behind the tapped marker. It walks nearbyUserList, a list of string maps. It builds a UserDetail
 * from each entry and starts the activity for the first whose "name" equals the marker title, then
 * stops.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.util.Log;

import com.velrimex.meter.models.UserDetail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {
    final RecentChatList list;

    MarkerInfoClickListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        try {
            for (int i = 0; i < list.nearbyUserList.size(); i++) {
                // A UserDetail is built for every entry visited, not only the match, so a missing
                // or non-numeric "id" in an earlier entry throws before the matching one is
                // reached.
                final UserDetail userDetail = new UserDetail();
                userDetail.setUserId(Integer.parseInt(list.nearbyUserList.get(i).get("id")));
                userDetail.setName(list.nearbyUserList.get(i).get("name"));
                userDetail.setStatus(list.nearbyUserList.get(i).get("status"));
                userDetail.setImage(list.nearbyUserList.get(i).get("image"));
                userDetail.setAddress(list.nearbyUserList.get(i).get("phone"));
                userDetail.setPhoneCode(list.nearbyUserList.get(i).get("phone_code"));
                userDetail.setCountry(list.nearbyUserList.get(i).get("gender"));
                userDetail.setDob(list.nearbyUserList.get(i).get("dob"));
                userDetail.setLocation(list.nearbyUserList.get(i).get("location"));
                userDetail.setBloodType(list.nearbyUserList.get(i).get("blood_type"));
                userDetail.setWork(list.nearbyUserList.get(i).get("work"));
                // The marker is matched to its user by name
                if (marker.getTitle().equals(list.nearbyUserList.get(i).get("name"))) {
                    Log.v("Click", "" + list.nearbyUserList.toString());
                    final Intent intent = new Intent(list, UserDetailActivity.class);
                    intent.putExtra("friend_detail", userDetail);
                    list.startActivity(intent);
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        Log.v("GoogleMap", "マーカーをクリックされました");
    }
}
