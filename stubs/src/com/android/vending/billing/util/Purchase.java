// Stand-in for the Play in-app billing helper (IabHelper): it answers unpaid; lets the app's code run.
package com.android.vending.billing.util;

public final class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;

    Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
