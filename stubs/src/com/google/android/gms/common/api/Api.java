package com.google.android.gms.common.api;

// Stand-in for Google Play services' Api: an empty marker, the type of Wearable.API.

/**
 * Names an API to add to a {@link GoogleApiClient}. Carries nothing.
 */
public class Api {
}
