package com.velrimex.meter;

import com.velrimex.meter.util.CommonUtils;

/**
 * Sets a result of 0 (RESULT_CANCELED) and asks the user to try again. The screen stays open.
 */
class GroupCreateFailedRunnable implements Runnable {
    final SelectGroupUserList activity;

    GroupCreateFailedRunnable(SelectGroupUserList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.setResult(0);
        CommonUtils.showToast("Group Not Created try again",
                this.activity);
    }
}
