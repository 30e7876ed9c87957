// Stand-in for Play services' Wearable API: a map of string entries that serialises itself into
// the bytes of a data item or a message.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataMap {
    /**
     * Only string entries are kept here, in key order; the library's DataMap also holds numbers,
     * arrays, assets and nested maps.
     */
    private final Map<String, String> mEntries = new TreeMap<>();

    public void putString(String key, String value) {
        mEntries.put(key, value);
    }

    public String getString(String key) {
        return mEntries.get(key);
    }

    public boolean containsKey(String key) {
        return mEntries.containsKey(key);
    }

    public Set<String> keySet() {
        return mEntries.keySet();
    }

    public void putAll(DataMap dataMap) {
        mEntries.putAll(dataMap.mEntries);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(mEntries.size());
            for (Map.Entry<String, String> entry : mEntries.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        DataMap dataMap = new DataMap();
        try {
            for (int count = in.readInt(); count > 0; count--) {
                dataMap.putString(in.readUTF(), in.readUTF());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a serialised DataMap", e);
        }
        return dataMap;
    }
}
