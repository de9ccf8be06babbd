package com.google.android.gms.wearable;

// Stand-in for Google Play services' Wearable Asset: a blob of bytes kept in memory.

/**
 * Binary data attached to a {@link DataMap}, read back with DataApi.getFdForAsset.
 */
public class Asset {

    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    byte[] getData() {
        return mData;
    }
}
