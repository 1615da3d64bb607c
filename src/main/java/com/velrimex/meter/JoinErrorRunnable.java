/*
 * Reports an exception captured during a JoinGroupRunnable's work as a toast on its userList
 * screen, then closes that screen's progress dialog when one exists and is showing.
 */
package com.velrimex.meter;

import com.velrimex.meter.util.CommonUtils;

class JoinErrorRunnable implements Runnable {
    final JoinGroupRunnable joinGroupRunnable;
    /**
     * Held so the message can be shown later, when this runnable runs.
     */
    private final Exception error;

    JoinErrorRunnable(JoinGroupRunnable joinGroupRunnable, Exception error) {
        this.joinGroupRunnable = joinGroupRunnable;

        this.error = error;
    }

    @Override
    public void run() {
        CommonUtils.showToast(this.error.getMessage(), this.joinGroupRunnable.userList);
        if ((this.joinGroupRunnable.userList.progressDialog != null) && (this.joinGroupRunnable.userList.progressDialog.isShowing())) {
            this.joinGroupRunnable.userList.progressDialog.dismiss();
        }
    }
}
