/*
 * Passes the ServerRequests response field, read at run time on the UI thread, to its listener.
 */
package com.velrimex.meter.messaging;

class RegisterLocationCallback implements Runnable {
    final RegisterLocationTask owner;

    RegisterLocationCallback(RegisterLocationTask owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        owner.owner.listener.onResponse(owner.owner.response);
    }
}
