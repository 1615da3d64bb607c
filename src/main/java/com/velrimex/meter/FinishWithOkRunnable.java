/*
 * Used by SelectGroupUserList; the null and isShowing checks let it run whether or not a progress
 * dialog was ever created.
 */
package com.velrimex.meter;

import android.app.Activity;

/**
 * Closes any visible progress dialog, then finishes this screen with RESULT_OK.
 */
class FinishWithOkRunnable implements Runnable {
    final SelectGroupUserList activity;

    FinishWithOkRunnable(SelectGroupUserList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        // setResult must come before finish() for the result to reach the calling activity.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
