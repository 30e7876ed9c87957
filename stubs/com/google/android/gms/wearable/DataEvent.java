// Stand-in for Play services' Wearable API: a change or deletion of a data item.
package com.google.android.gms.wearable;

public class DataEvent {
    public static final int TYPE_CHANGED = 1;
    public static final int TYPE_DELETED = 2;

    private final int mType;
    private final DataItem mDataItem;

    public DataEvent(int type, DataItem dataItem) {
        mType = type;
        mDataItem = dataItem;
    }

    public int getType() {
        return mType;
    }

    public DataItem getDataItem() {
        return mDataItem;
    }
}
