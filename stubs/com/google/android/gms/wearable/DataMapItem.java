// Stand-in for Play services' Wearable API: the DataMap held in a data item.
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(DataMap.fromByteArray(dataItem.getData()));
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
