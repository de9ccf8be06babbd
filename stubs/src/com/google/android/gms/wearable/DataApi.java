package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for Google Play services' Wearable DataApi: phone and watch run in one process, so the
// data layer is process-wide: listeners and items are kept in static fields, whatever the client.

/**
 * Puts data items and tells the added listeners about them, synchronously on the putting thread.
 */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    public interface GetFdForAssetResult extends Result {
        InputStream getInputStream();
    }

    private static final CopyOnWriteArrayList<DataListener> sListeners =
            new CopyOnWriteArrayList<DataListener>();
    /**
     * The put items by uri; a later put with the same uri replaces the item.
     */
    private static final Map<Uri, DataItem> sItems =
            Collections.synchronizedMap(new HashMap<Uri, DataItem>());

    /**
     * Adding a listener that is already added has no effect.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
        // The client is ignored and nothing is returned, whereas Play services' addListener
        // returns a PendingResult of Status.
        sListeners.addIfAbsent(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Keeps the item under uri "wear://" + NodeApi.LOCAL_NODE_ID + path, then, on the calling
     * thread, hands each added listener its own buffer with one TYPE_CHANGED event for it.
     * Succeeds.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(Uri.parse("wear://" + NodeApi.LOCAL_NODE_ID + request.getPath()),
                request.getDataMap());
        sItems.put(item.getUri(), item);
        // This stub tells the listeners on every put, even when the DataMap is unchanged, whereas
        // Play services only reports a data item whose data changed.
        for (DataListener listener : sListeners) {
            listener.onDataChanged(new DataEventBuffer(
                    Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return new Status(true);
            }
        });
    }

    /**
     * Gives a stream over the asset's bytes, with success.
     */
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        final InputStream stream = new ByteArrayInputStream(asset.getData());
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return stream;
            }

            @Override
            public Status getStatus() {
                return new Status(true);
            }
        });
    }
}
