// Stand-in for the Play in-app billing helper (IabHelper): there is no Play store here, so it
// answers unpaid: setup succeeds, the inventory owns nothing, a purchase flow ends cancelled, and
// an item not owned cannot be consumed. Only a test may call setPaidForTest(sku), after which the
// next purchase flow for that sku succeeds (the item is then owned until consumed). Listeners are
// called later on the main thread, as the real helper does; none after dispose().
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final Set<String> paidForTest = new HashSet<String>();
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    /**
     * The key is ignored here; the real helper uses it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow for sku succeeds. */
    public static synchronized void setPaidForTest(String sku) {
        paidForTest.add(sku);
    }

    public void enableDebugLogging(boolean enable) {
    }

    /** startSetup, under the name the app's code calls. */
    public void a(final OnIabSetupFinishedListener listener) {
        post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    /**
     * Works before setup here; the real helper throws IllegalStateException until setup has
     * finished.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(owned);
        }
        post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String developerPayload) {
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (paidForTest.remove(sku)) {
                purchase = new Purchase(sku);
                owned.put(sku, purchase);
            }
        }
        final Purchase bought = purchase;
        final IabResult result = bought != null ? new IabResult(0, "Success")
                : new IabResult(-1005, "User canceled.");
        post(() -> listener.onIabPurchaseFinished(result, bought));
    }

    /** No purchase screen is ever started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean consumed;
        synchronized (IabHelper.class) {
            consumed = purchase != null && owned.remove(purchase.getSku()) != null;
        }
        final IabResult result = consumed ? new IabResult(0, "Successful consume")
                : new IabResult(8, "Item not owned");
        post(() -> listener.onConsumeFinished(purchase, result));
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable callback) {
        handler.post(() -> {
            if (!disposed) {
                callback.run();
            }
        });
    }
}
