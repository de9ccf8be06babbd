package com.google.android.gms.wearable;

import android.net.Uri;

// Stand-in for Google Play services' Wearable DataItem: a uri and its DataMap.

/**
 * A stored data item, with uri "wear://&lt;node id&gt;&lt;path&gt;".
 */
public class DataItem {

    private final Uri mUri;
    private final DataMap mDataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
