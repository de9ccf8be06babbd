package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' Wearable NodeApi: there is always exactly one connected peer,
// the paired device, with the fixed id PEER_NODE_ID.

/**
 * Lists the connected nodes. Phone and watch share one process, so there is one fixed peer node,
 * and the sending or putting side always has the fixed local id LOCAL_NODE_ID.
 */
public class NodeApi {

    /**
     * The id of the paired device, the only connected node.
     */
    public static final String PEER_NODE_ID = "peer-node";
    /**
     * The id of this side: the source node of sent messages and the host of put data items.
     */
    public static final String LOCAL_NODE_ID = "local-node";

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    public interface NodeListener {
        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    /**
     * Lists the one peer node, with success.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<Node>();
        nodes.add(new Node() {
            @Override
            public String getId() {
                return PEER_NODE_ID;
            }
        });
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return new Status(true);
            }
        });
    }
}
