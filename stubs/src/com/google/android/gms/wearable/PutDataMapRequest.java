package com.google.android.gms.wearable;

// Stand-in for Google Play services' Wearable PutDataMapRequest: builds a PutDataRequest from a
// path and a DataMap.

/**
 * A path and a DataMap to fill, turned into a {@link PutDataRequest}.
 */
public class PutDataMapRequest {

    private final String mPath;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(String path) {
        mPath = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    /**
     * The request shares this DataMap; it is not copied.
     */
    public PutDataRequest asPutDataRequest() {
        // Later changes to the DataMap still reach the request in this stub, unlike Play services,
        // which serializes the DataMap when the request is made.
        return new PutDataRequest(mPath, mDataMap);
    }
}
