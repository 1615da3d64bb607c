/*
 * Item click handler for the activity's shared list that opens UserDetailActivity for the tapped
 * person. Which data the position indexes depends on the timeline view. When it is gone the
 * position indexes userAdapter. Otherwise it indexes timelineList and timelineAdapter, and a tap
 * on the current user's own entry shows their own profile instead.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velrimex.meter.models.UserDetail;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
    final RecentChatList list;
    private final UserDetail userDetail;

    FriendItemClickListener(final RecentChatList list, final UserDetail userDetail) {
        this.list = list;
        this.userDetail = userDetail;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Only View.GONE selects the user list; an INVISIBLE timeline still takes the timeline
        // branches.
        if (list.timelineView.getVisibility() == View.GONE) {
            final Intent intent = new Intent(list, UserDetailActivity.class);
            intent.putExtra("friend_detail", (UserDetail) list.userAdapter.getItem(position));
            list.startActivity(intent);
        } else if (Integer.parseInt(list.timelineList.get(position).get("uid")) == userDetail.getUserId()) {
            // Entry belongs to the current user
            list.showOwnProfile();
        } else {
            final Intent intent = new Intent(list, UserDetailActivity.class);
            intent.putExtra("friend_detail", (UserDetail) list.timelineAdapter.getItem(position));
            list.startActivity(intent);
        }
    }
}
