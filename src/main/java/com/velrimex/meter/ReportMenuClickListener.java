package com.velrimex.meter;

import android.view.View;

/**
 * Opens the report dialog from the menu, then closes the menu.
 */
class ReportMenuClickListener implements View.OnClickListener {

  final UserDetailActivity activity;

  ReportMenuClickListener(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showReportDialog();
    activity.menuDialog.dismiss();
  }

}
