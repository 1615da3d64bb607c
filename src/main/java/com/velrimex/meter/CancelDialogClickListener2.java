package com.velrimex.meter;

import android.view.View;

/**
 * Closes the map dialog without any other action.
 */
class CancelDialogClickListener2 implements View.OnClickListener {

  final UserDetailActivity activity;

  CancelDialogClickListener2(UserDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.mapDialog.dismiss();
  }

}
