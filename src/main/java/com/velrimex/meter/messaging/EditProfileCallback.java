/*
 * Posted by EditProfileTask to the owner's handler, it passes the stored response to the
 * ServerRequests listener on the handler's thread.
 */
package com.velrimex.meter.messaging;

class EditProfileCallback implements Runnable {
    final EditProfileTask owner;
    private final ServerResponse response;

    EditProfileCallback(EditProfileTask owner, ServerResponse response) {
        this.owner = owner;
        this.response = response;

    }

    @Override
    public void run() {
        owner.owner.listener.onResponse(response);
    }
}
