// Stand-in for Play services' Wearable API: the data items of the in-process data layer that
// phone and watch share here, kept in the app's preferences by uri wear://<node>/<path>, as the
// real service keeps them across restarts. Listeners hear of each change through the main looper.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        public Status getStatus() {
            return Status.SUCCESS;
        }

        public DataItem getDataItem() {
            return mDataItem;
        }
    }

    private final List<DataListener> mListeners = new ArrayList<>();

    private static SharedPreferences items(GoogleApiClient client) {
        return client.getContext().getSharedPreferences("wearable_data_items", Context.MODE_PRIVATE);
    }

    /**
     * Answers the stored item, or success with no item where there is none.
     */
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        String data = items(client).getString(uri.toString(), null);
        DataItem dataItem = data == null ? null : new DataItem(uri, Base64.decode(data, Base64.NO_WRAP));
        return new PendingResult<>(new DataItemResult(dataItem));
    }

    /**
     * Stores the item on the local node and tells every listener with a TYPE_CHANGED event.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.LOCAL_NODE_ID)
                .path(request.getPath()).build();
        items(client).edit()
                .putString(uri.toString(), Base64.encodeToString(request.getData(), Base64.NO_WRAP))
                .apply();
        DataItem dataItem = new DataItem(uri, request.getData());
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final DataListener listener : new ArrayList<>(mListeners)) {
            final DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, dataItem);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
                }
            });
        }
        return new PendingResult<>(new DataItemResult(dataItem));
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        mListeners.remove(listener);
    }
}
