/*
 * Closes the activity's map dialog when the attached view is clicked, with no other effect.
 */
package com.velrimex.meter;

import android.view.View;

class CloseMapDialogClickListener implements View.OnClickListener {

  final UserDetailActivity activity;

  CloseMapDialogClickListener(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.mapDialog.dismiss();
  }

}
