/*
 * When the like-counter progress dialog is cancelled, shows the timeout toast and finishes the
 * activity; setCancelable(false) means only a programmatic cancel reaches this.
 */
package com.velrimex.meter;

import android.content.DialogInterface;
import android.widget.Toast;

class LikeCounterCancelListener implements DialogInterface.OnCancelListener {

  final LikeCounterTask task;

  LikeCounterCancelListener(LikeCounterTask task) {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Toast.makeText(task.activity.getBaseContext(), task.activity.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
    task.activity.finish();
  }

}
