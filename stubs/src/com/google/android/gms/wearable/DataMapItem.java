package com.google.android.gms.wearable;

// Stand-in for Google Play services' Wearable DataMapItem: gives the DataMap of a DataItem.

/**
 * The DataMap view of a {@link DataItem}.
 */
public class DataMapItem {

    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.getDataMap());
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
