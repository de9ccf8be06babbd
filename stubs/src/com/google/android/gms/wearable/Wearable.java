package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

// Stand-in for Google Play services' Wearable entry point: holds the stand-in data, message and
// node APIs. Phone and watch run in one process, so each API talks to this same process.

/**
 * Entry point to the Wearable stand-in APIs.
 */
public final class Wearable {

    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
