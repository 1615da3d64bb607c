/*
 * Dismisses the no-data alert shown by the photo and video task when its OK button is pressed.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

class PhotoVideoDialogOkListener implements DialogInterface.OnClickListener {

  final PhotoVideoTask task;

  PhotoVideoDialogOkListener(PhotoVideoTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
