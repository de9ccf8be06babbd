package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

// Stand-in for Google Play services' Wearable MessageApi: a message to the peer node starts this
// app's WearableListenerService (same process) with the message in the intent's extras.

/**
 * Sends messages. Only {@link NodeApi#PEER_NODE_ID} is reachable.
 */
public class MessageApi {

    public interface SendMessageResult extends Result {
    }

    /**
     * To the peer node: starts this app's listener service, on the calling thread, with an intent
     * of action {@link WearableListenerService#BIND_LISTENER_ACTION} carrying path, data and
     * {@link NodeApi#LOCAL_NODE_ID} as source node id, and succeeds. To any other node: starts
     * nothing and fails.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        boolean sent = false;
        if (NodeApi.PEER_NODE_ID.equals(nodeId)) {
            Context context = client.getContext();
            Intent intent = new Intent(WearableListenerService.BIND_LISTENER_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(WearableListenerService.EXTRA_PATH, path);
            intent.putExtra(WearableListenerService.EXTRA_DATA, data);
            intent.putExtra(WearableListenerService.EXTRA_SOURCE_NODE_ID, NodeApi.LOCAL_NODE_ID);
            context.startService(intent);
            sent = true;
        }
        final Status status = new Status(sent);
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
