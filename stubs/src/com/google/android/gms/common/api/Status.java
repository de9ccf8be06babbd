package com.google.android.gms.common.api;

// Stand-in for Google Play services' Status: only tells whether a call succeeded.

/**
 * Success or failure of a call.
 */
public class Status {

    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
