// Stand-in for Play services' Wearable API: a device of the data layer.
package com.google.android.gms.wearable;

public class Node {
    private final String mId;

    Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
