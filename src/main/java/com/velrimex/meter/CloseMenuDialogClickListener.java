/*
 * Closes the activity's menu dialog when the attached view is clicked, with no other effect.
 */
package com.velrimex.meter;

import android.view.View;

class CloseMenuDialogClickListener implements View.OnClickListener {

  final UserDetailActivity activity;

  CloseMenuDialogClickListener(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.menuDialog.dismiss();
  }

}
