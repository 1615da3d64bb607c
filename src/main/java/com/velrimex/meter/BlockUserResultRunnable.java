/*
 * Applies the server reply on the UI and first dismisses any showing progress dialog. On a
 * successful block toggle it flips the shown profile in the local blocked-user store. It shows a
 * toast for each outcome except a JSON error, which is only logged.
 */
package com.velrimex.meter;

import android.util.Log;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.util.CommonUtils;

import org.json.JSONException;

/**
 * Handles the server reply to either a block toggle or a report, choosing by the static pending
 * request flag.
 */
class BlockUserResultRunnable implements Runnable {

  final UserDetailActivity activity;
  private final ServerResponse apiResponse;

  BlockUserResultRunnable(UserDetailActivity activity, ServerResponse apiResponse) {
    this.activity = activity;
    this.apiResponse = apiResponse;
  }

  @Override
  public void run() {
    if ((activity.progressDialog != null) && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
    if (apiResponse != null) {
      try {
        if ((apiResponse.getJson().getBoolean("success"))) {
          // The store still holds the state seen at click time, so a user found blocked here was
          // just unblocked on the server and is removed locally, and the reverse for an unblocked
          // user.
          if (UserDetailActivity.pendingRequest == 1) {
            BlockedUserStore blockedUserStore = new BlockedUserStore(activity.getApplicationContext());
            blockedUserStore.open();

            if (blockedUserStore.isBlocked(activity.friendDetail.getUserId())) {
              CommonUtils.showToast(activity.getResources().getString(R.string.user_unblocked_successfully), activity.getApplicationContext());
              blockedUserStore.unblock(activity.friendDetail.getUserId());
            } else {
              CommonUtils.showToast(activity.getResources().getString(R.string.user_blocked_successfully), activity.getApplicationContext());
              blockedUserStore.block(activity.friendDetail.getUserId());
            }

            blockedUserStore.close();
          } else {
            CommonUtils.showToast(activity.getResources().getString(R.string.user_reported_success), activity.getApplicationContext());
          }
        } else {
          // A failed block toggle shows the already-blocked message whichever direction was asked;
          // a failed report shows the generic server error.
          if (UserDetailActivity.pendingRequest == 1) {
            CommonUtils.showToast(activity.getResources().getString(R.string.user_already_blocked), activity.getApplicationContext());
          } else {
            CommonUtils.showToast(activity.getResources().getString(R.string.server_error), activity.getApplicationContext());
          }
        }
      } catch (JSONException e) {
        // A reply without a boolean success field lands here; the dialog is already gone and no
        // toast is shown.
        Log.v("Exception in Get Response of Block User", "" + e.toString());
      }
    } else {
      CommonUtils.showToast(activity.getResources().getString(R.string.server_error), activity.getApplicationContext());
    }
  }
}
