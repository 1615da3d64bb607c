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

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean b() {
        return isSuccess();
    }

    public boolean c() {
        return isFailure();
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
