/*
 * Receives the result of the inventory query that SettingActivity's billing setup starts. When
 * result.c() returns true it passes the result to logRegisterError; otherwise it sets isReady from
 * inventory.a("myregistered") and logs the value.
 */
package com.velrimex.meter;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
    final SettingActivity activity;

    InventoryQueryListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(this.activity.logTag, "Query inventory finished.");
        if (result.c()) {
            this.activity.logRegisterError("Failed to query inventory: " + result);
        }
        else {
            Log.d(this.activity.logTag, "Query inventory was successful.");
            // isReady is written only on this branch, so the other branch leaves its earlier value
            // in place.
            this.activity.isReady = inventory.a("myregistered");
            Log.d(this.activity.logTag, "User is " + (this.activity.isReady ? "REGISTERED" : "NOT REGISTERED"));
            Log.d(this.activity.logTag, "Initial inventory query finished; enabling main UI.");
        }
    }
}
