package com.google.android.gms.wearable;

// Stand-in for Google Play services' Wearable Node: a device of the Wearable network.

/**
 * A device of the Wearable network, known by its id.
 */
public interface Node {

    String getId();
}
