package com.velrimex.meter.other;

/**
 * Reports the install referrer, which RefReceiver saved as the "reffer" preference, with the GCM id
 * (and the user id once registered) to the coin server: the report ReferrerSender sends.
 */
class InstallReferrerTask extends ReferrerUploadTask {

    InstallReferrerTask(RefReceiver receiver) {
        super(new ReferrerSender());
        // Only the receiver's context is copied onto the task's owner.
        owner.context = receiver.context;
    }
}
