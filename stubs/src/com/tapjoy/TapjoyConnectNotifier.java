// Stand-in for the Tapjoy SDK: nothing is connected; lets the app's code run.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
