package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

// Stand-in for Google Play services' GoogleApiClient: connecting always succeeds at once, on the
// calling thread. It keeps the Context so the Wearable stand-in can start services with it.

/**
 * A client for the Wearable stand-in. connect() succeeds synchronously and calls onConnected(null)
 * on each registered callback, on the calling thread.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context mContext;
        private final ArrayList<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final ArrayList<OnConnectionFailedListener> mFailedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * The api is not kept; the Wearable stand-in works with any client.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            // This stub builds even when addApi was never called, unlike Play services, which
            // rejects a client with no API added.
            return new GoogleApiClient(mContext, mCallbacks, mFailedListeners);
        }
    }

    private final Context mContext;
    private final ArrayList<ConnectionCallbacks> mCallbacks;
    /**
     * Kept only so they can be unregistered; the stand-in never fails to connect.
     */
    private final ArrayList<OnConnectionFailedListener> mFailedListeners;
    private volatile boolean mConnected = false;

    private GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> callbacks,
            ArrayList<OnConnectionFailedListener> failedListeners) {
        mContext = context;
        mCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        mFailedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    /**
     * The Context given to the Builder.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Marks the client connected and calls onConnected(null) on each registered callback, on the
     * calling thread. This happens on every call, even when already connected.
     */
    public void connect() {
        mConnected = true;
        ArrayList<ConnectionCallbacks> callbacks;
        synchronized (mCallbacks) {
            callbacks = new ArrayList<ConnectionCallbacks>(mCallbacks);
        }
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    /**
     * Marks the client connected without calling any callback, and reports success at once.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // This stub has no main-thread check and ignores timeout and unit, whereas Play services'
        // blockingConnect throws IllegalStateException when called on the UI thread.
        mConnected = true;
        return new ConnectionResult(true);
    }

    /**
     * Marks the client not connected. No callback is called.
     */
    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callbacks);
        }
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        synchronized (mFailedListeners) {
            mFailedListeners.remove(listener);
        }
    }
}
