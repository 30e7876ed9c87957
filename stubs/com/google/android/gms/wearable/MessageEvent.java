// Stand-in for Play services' Wearable API: a message handed to a WearableListenerService.
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String mPath;
    private final byte[] mData;

    public MessageEvent(String path, byte[] data) {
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
