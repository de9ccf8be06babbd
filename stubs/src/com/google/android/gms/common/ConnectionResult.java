package com.google.android.gms.common;

// Stand-in for Google Play services' ConnectionResult: only tells whether a connection succeeded.

/**
 * The outcome of a connection attempt of a {@link com.google.android.gms.common.api.GoogleApiClient}.
 */
public class ConnectionResult {

    private final boolean mSuccess;

    public ConnectionResult(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
