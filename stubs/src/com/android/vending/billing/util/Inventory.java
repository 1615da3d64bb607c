// Stand-in for the Play in-app billing helper (IabHelper): it answers unpaid; lets the app's code run.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The owned items. a(String) is hasPurchase(String), as the app's code calls it. */
public final class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    public boolean a(String sku) {
        return purchases.containsKey(sku);
    }
}
