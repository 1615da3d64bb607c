/*
 * Posted by EditProfileLocationTask to the owner's handler; when run it gives the stored response
 * to the ServerRequests listener on that handler's thread.
 */
package com.velrimex.meter.messaging;

class EditProfileLocationCallback implements Runnable {
    final EditProfileLocationTask owner;
    private final ServerResponse response;

    EditProfileLocationCallback(EditProfileLocationTask owner, ServerResponse response) {
        this.owner = owner;
        this.response = response;

    }

    @Override
    public void run() {
        owner.owner.listener.onResponse(response);
    }
}
