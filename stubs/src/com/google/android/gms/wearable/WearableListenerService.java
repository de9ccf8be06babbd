package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for Google Play services' WearableListenerService: the MessageApi stand-in starts it
// with the message in the intent's extras, and onStartCommand hands it to onMessageReceived.

/**
 * Base class of a service that receives messages sent with the MessageApi stand-in.
 */
public abstract class WearableListenerService extends Service {

    public static final String BIND_LISTENER_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
    /**
     * Extras of the start intent: the message path (String), data (byte[]) and source node id
     * (String).
     */
    public static final String EXTRA_PATH = "com.google.android.gms.wearable.PATH";
    public static final String EXTRA_DATA = "com.google.android.gms.wearable.DATA";
    public static final String EXTRA_SOURCE_NODE_ID = "com.google.android.gms.wearable.SOURCE_NODE_ID";

    /**
     * An intent with action BIND_LISTENER_ACTION is passed to onMessageReceived, on the calling
     * (main) thread. The service does not stop itself.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && BIND_LISTENER_ACTION.equals(intent.getAction())) {
            // Runs on the main thread, unlike Play services, which calls it on a background
            // thread.
            onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_PATH),
                    intent.getByteArrayExtra(EXTRA_DATA),
                    intent.getStringExtra(EXTRA_SOURCE_NODE_ID)));
        }
        return START_NOT_STICKY;
    }

    /**
     * Does nothing; override to handle messages.
     */
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null in this stub, unlike Play services, which returns a binder for
        // BIND_LISTENER_ACTION.
        return null;
    }
}
