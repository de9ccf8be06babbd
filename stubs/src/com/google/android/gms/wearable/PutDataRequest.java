package com.google.android.gms.wearable;

// Stand-in for Google Play services' Wearable PutDataRequest: a path and its DataMap.

/**
 * A data item to put with DataApi.putDataItem; made by PutDataMapRequest.asPutDataRequest.
 */
public class PutDataRequest {

    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
