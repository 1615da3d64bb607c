/*
 * Sends a report about the shown profile with the typed description, but only if the description
 * is not empty. It sets the static pending request so the shared result handler treats the reply
 * as a report. It also shows a progress dialog and closes the report dialog once the request is
 * sent.
 */
package com.velrimex.meter;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.register.DelayedDismisser;
import com.velrimex.meter.util.CommonUtils;

class ReportUserClickListener implements View.OnClickListener {

  final UserDetailActivity activity;
  private final EditText descriptionInput;

  ReportUserClickListener(UserDetailActivity activity, EditText descriptionInput) {
    this.activity = activity;
    this.descriptionInput = descriptionInput;
  }

  @Override
  public void onClick(View v) {
    // An empty description only shows a toast and leaves the report dialog open; a description of
    // spaces alone passes this check.
    if (descriptionInput.getText().toString().equals("")) {
      CommonUtils.showToast(activity.getResources().getString(R.string.please_enter_description), activity.getApplicationContext());
    } else {
      // Request 2 tells the shared result handler that the reply is for a report, not a block.
      UserDetailActivity.pendingRequest = 2;
      activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.reporting), activity.getResources().getString(R.string.alert_please_wait));
      DelayedDismisser.dismissAfterDelay(activity.progressDialog, 5000L);

      ServerRequests serverRequest = new ServerRequests(activity, activity);
      serverRequest.reportUser(Integer.toString(activity.currentUser.getUserId()), Integer.toString(activity.friendDetail.getUserId()), descriptionInput.getText()
          .toString());
      activity.reportDialog.dismiss();
    }
  }

}
