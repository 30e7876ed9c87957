// Stand-in for Play services' Wearable API: the path and bytes of a data item to store.
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String mPath;
    private final byte[] mData;

    PutDataRequest(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
