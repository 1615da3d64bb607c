package com.velrimex.meter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velrimex.meter.models.UserDetail;

/**
 * Opens another user's detail screen when a timeline row is tapped, unless the row belongs to the
 * user already shown.
 */
class TimelineItemClickListener implements AdapterView.OnItemClickListener {

  final UserDetailActivity activity;

  TimelineItemClickListener(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    int userId = Integer.parseInt(activity.timelineList.get(position).get("uid"));

    // Tapping one of the shown user's own posts does nothing, so the screen is not reopened on
    // itself.
    if (userId != activity.friendDetail.getUserId()) {
      Intent intent = new Intent(activity, UserDetailActivity.class);
      intent.putExtra("friend_detail", (UserDetail) activity.timelineAdapter.getItem(position));
      activity.startActivity(intent);
      // The current screen is finished, so moving from friend to friend replaces the screen
      // instead of stacking it.
      activity.finish();
    }
  }

}
