/*
 * Sends a block or unblock request for the profile shown in UserDetailActivity, picking the
 * direction from the local blocked-user store, and marks the pending request so the reply is
 * handled as a block. The store is only read here. Its local state changes only when the reply
 * arrives, in the shared result handler.
 */
package com.velrimex.meter;

import android.app.ProgressDialog;
import android.view.View;

import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.register.DelayedDismisser;

class BlockUserClickListener implements View.OnClickListener {

  final UserDetailActivity activity;

  BlockUserClickListener(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Request 1 marks the pending server reply as a block or unblock, so the shared result handler
    // picks the block messages.
    UserDetailActivity.pendingRequest = 1;

    activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.saving), activity.getResources().getString(R.string.alert_please_wait));
    DelayedDismisser.dismissAfterDelay(activity.progressDialog, 5000L);

    ServerRequests serverRequest = new ServerRequests(activity, activity);
    activity.blockedUserStore.open();

    // A user already in the store gets "false", which asks the server to unblock; anyone else gets
    // "true", which blocks.
    if (activity.blockedUserStore.isBlocked(activity.friendDetail.getUserId())) {
      serverRequest.blockProfile(Integer.toString(activity.currentUser.getUserId()), Integer.toString(activity.friendDetail.getUserId()), "false");
    } else {
      serverRequest.blockProfile(Integer.toString(activity.currentUser.getUserId()), Integer.toString(activity.friendDetail.getUserId()), "true");
    }

    activity.blockedUserStore.close();
    activity.menuDialog.dismiss();
  }

}
