package com.velrimex.meter;

import android.app.Activity;

import com.velrimex.meter.util.CommonUtils;

/**
 * Sets RESULT_CANCELED and asks the user to try again. The screen stays open.
 */
class GroupCreateFailedRunnable implements Runnable {
    final SelectGroupUserList activity;

    GroupCreateFailedRunnable(SelectGroupUserList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.setResult(Activity.RESULT_CANCELED);
        CommonUtils.showToast("Group Not Created try again",
                this.activity);
    }
}
