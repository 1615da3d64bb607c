// Stand-in for the Play in-app billing helper (IabHelper): it answers unpaid; lets the app's code run.
package com.android.vending.billing.util;

public final class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
