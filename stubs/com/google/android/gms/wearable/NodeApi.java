// Stand-in for Play services' Wearable API: phone and watch share one local node here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class NodeApi {
    public static final String LOCAL_NODE_ID = "local-node";

    public static class GetLocalNodeResult {
        private final Node mNode;

        GetLocalNodeResult(Node node) {
            mNode = node;
        }

        public Node getNode() {
            return mNode;
        }
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<>(new GetLocalNodeResult(new Node(LOCAL_NODE_ID)));
    }
}
