package com.velrimex.meter.messaging;

import android.content.Context;

import com.velrimex.meter.util.CommonUtils;

/**
 * Runnable that shows the message-not-sent toast on the thread of the handler it is posted to.
 */
public class NoMessageConnectionToastTask implements Runnable {
    private final Context context;

    public NoMessageConnectionToastTask(Context context) {
        // The context is held until the posted task runs.
        this.context = context;
    }

    @Override
    public void run() {
        CommonUtils.showNoMessageConnectionToast(context);
    }
}
