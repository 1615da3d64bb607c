package com.velrimex.meter;

/**
 * Closes any visible progress dialog, then finishes this screen with a result of -1 (RESULT_OK).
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
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
