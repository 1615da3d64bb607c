// Stand-in for an ad SDK's install-referrer tracker (obfuscated jp.a.a.a): records nothing;
// lets the app's RefReceiver run.
package jp.a.a;

import android.content.Context;
import android.content.Intent;

public class a {
    public void onReceive(Context context, Intent intent) {
    }
}
