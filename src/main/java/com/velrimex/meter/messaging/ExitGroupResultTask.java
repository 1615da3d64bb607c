/*
 * Delivers a finished exit-group ServerResponse to the listener of the ServerRequests reached
 * through its RemoveAndExitGroupTask owner, on whichever thread the handler runs it.
 */
package com.velrimex.meter.messaging;

/**
 * Runnable to return the response on main thread.
 */
class ExitGroupResultTask implements Runnable {

    private final ServerResponse result;
    final RemoveAndExitGroupTask owner;

    ExitGroupResultTask(RemoveAndExitGroupTask owner, ServerResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // A null listener means the response is dropped.
        if (owner.owner.listener != null) {
            owner.owner.listener.onResponse(result);
        }

    }
}
