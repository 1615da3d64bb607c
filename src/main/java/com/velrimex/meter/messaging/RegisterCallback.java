/*
 * Hands the listener the shared response field as it stands when the UI thread runs this.
 */
package com.velrimex.meter.messaging;

class RegisterCallback implements Runnable {
    final RegisterTask owner;

    RegisterCallback(RegisterTask owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        owner.owner.listener.onResponse(owner.owner.response);
    }
}
