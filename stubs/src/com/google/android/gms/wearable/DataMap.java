package com.google.android.gms.wearable;

import java.util.HashMap;

// Stand-in for Google Play services' Wearable DataMap: a plain in-memory map.

/**
 * Typed key/value pairs of a data item. A missing key (or a value of another type) reads as null
 * or 0.
 */
public class DataMap {

    private final HashMap<String, Object> mMap = new HashMap<String, Object>();

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public String getString(String key) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public long getLong(String key) {
        Object value = mMap.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public int getInt(String key) {
        Object value = mMap.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void putAsset(String key, Asset value) {
        mMap.put(key, value);
    }

    public Asset getAsset(String key) {
        Object value = mMap.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }
}
