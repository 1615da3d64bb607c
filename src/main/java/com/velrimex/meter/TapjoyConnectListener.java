/*
 * Receives Tapjoy connection callbacks for SplashActivity; both connectFail and connectSuccess are
 * empty, so neither outcome changes anything.
 */
package com.velrimex.meter;

import com.tapjoy.TapjoyConnectNotifier;

class TapjoyConnectListener implements TapjoyConnectNotifier {
    final SplashActivity activity;

    TapjoyConnectListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void connectFail() {
    }

    @Override
    public void connectSuccess() {
    }
}
