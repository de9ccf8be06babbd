package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Stand-in for Google Play services' Wearable DataEventBuffer: a plain list of events.

/**
 * The events handed to a DataListener.
 */
public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> mEvents;

    public DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<DataEvent>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    public int getCount() {
        return mEvents.size();
    }

    /**
     * Nothing to free in the stand-in.
     */
    public void release() {
    }
}
