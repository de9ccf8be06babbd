package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

// Stand-in for Google Play services' PendingResult: the stand-in calls complete at once, so this
// just holds the finished result.

/**
 * The result of a call. The stand-in calls finish before they return, so await never waits.
 */
public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Returns the result at once; the timeout is ignored.
     */
    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
