// Stand-in for Play services' Wearable API: a stored data item, its uri wear://<node>/<path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    private final byte[] mData;

    public DataItem(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }
}
