/*
 * Handles the end of billing setup for SettingActivity: when result.b() is false it passes the
 * result to logRegisterError, otherwise it starts an inventory query whose answer goes to
 * inventoryListener.
 */
package com.velrimex.meter;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final SettingActivity activity;

    BillingSetupListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(this.activity.logTag, "Setup finished.");
        if (!result.b()) this.activity.logRegisterError("Problem setting up in-app billing: " + result);
        else {
            Log.d(this.activity.logTag, "Setup successful. Querying inventory.");
            // The query is asynchronous; its outcome arrives later in inventoryListener, not here.
            this.activity.billingHelper.queryInventoryAsync(this.activity.inventoryListener);
        }
    }
}
