// Stand-in for the Tapjoy SDK: nothing is connected; lets the app's code run.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public final class TapjoyConnect {
    private TapjoyConnect() {
    }

    /** There is no Tapjoy service to reach: the notifier hears connectFail(). */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<?, ?> flags, TapjoyConnectNotifier notifier) {
        if (notifier != null) {
            notifier.connectFail();
        }
    }
}
