package com.google.android.gms.wearable;

// Stand-in for Google Play services' Wearable MessageEvent: a received message.

/**
 * A message as handed to {@link WearableListenerService#onMessageReceived}.
 */
public class MessageEvent {

    private final String mPath;
    private final byte[] mData;
    private final String mSourceNodeId;

    public MessageEvent(String path, byte[] data, String sourceNodeId) {
        mPath = path;
        mData = data;
        mSourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }

    public String getSourceNodeId() {
        return mSourceNodeId;
    }
}
