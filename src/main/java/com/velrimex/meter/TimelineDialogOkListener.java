/*
 * Closes the timeline-not-found alert when its OK button is pressed, without using the task it
 * holds.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

class TimelineDialogOkListener implements DialogInterface.OnClickListener {

  final TimelineTask task;

  TimelineDialogOkListener(TimelineTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
