package com.google.android.gms.common.api;

// Stand-in for Google Play services' Result: the outcome of a call, carrying a Status.

/**
 * The result of a call, as delivered by a {@link PendingResult}.
 */
public interface Result {

    Status getStatus();
}
