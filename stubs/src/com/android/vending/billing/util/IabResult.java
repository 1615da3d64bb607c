// Stand-in for the Play in-app billing helper (IabHelper): it answers unpaid; lets the app's code run.
package com.android.vending.billing.util;

/** Outcome of a billing call. b() is isSuccess() and c() isFailure(), as the app's code calls them. */
public final class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean b() {
        return response == 0;
    }

    public boolean c() {
        return !b();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
