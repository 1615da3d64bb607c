/*
 * Listener the request tasks here call with a ServerResponse.
 */
package com.velrimex.meter.messaging;

public interface ResponseCallback {
    public void onResponse(ServerResponse response);
}
