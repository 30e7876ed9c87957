package com.garlato.watchface.steampunk;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the watch face's config data item on the local node.
 */
public final class AnalogWatchFaceUtil {

    /**
     * The config data item's path, and the path of the companion's config messages.
     */
    public static final String PATH_WITH_FEATURE = "/watch_face_config/Analog";

    /**
     * Called once per fetch, from the data item's result callback, with an empty map when there is
     * no item to read.
     */
    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Only static members, so no instances.
     */
    private AnalogWatchFaceUtil() {
    }

    /**
     * Hands the callback the local node's config item, or an empty DataMap where there is none.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client,
                                          final FetchConfigDataMapCallback callback) {
        // The item's URI names its owning node as authority, so the local node's id has to be
        // resolved before the item can be read.
        Wearable.NodeApi.getLocalNode(client).setResultCallback(
                new ResultCallback<NodeApi.GetLocalNodeResult>() {
                    @Override
                    public void onResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
                        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE)
                                .authority(getLocalNodeResult.getNode().getId()).build();
                        Wearable.DataApi.getDataItem(client, uri).setResultCallback(
                                new ResultCallback<DataApi.DataItemResult>() {
                                    @Override
                                    public void onResult(DataApi.DataItemResult dataItemResult) {
                                        // A failed read and a missing item are treated alike, so
                                        // the callback always gets a map to work on.
                                        if (dataItemResult.getStatus().isSuccess()
                                                && dataItemResult.getDataItem() != null) {
                                            callback.onConfigDataMapFetched(DataMapItem
                                                    .fromDataItem(dataItemResult.getDataItem())
                                                    .getDataMap());
                                        } else {
                                            // From an empty map, overwriteKeysInConfigDataMap
                                            // writes only the keys it was given.
                                            callback.onConfigDataMapFetched(new DataMap());
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Puts the given keys over the current config item and writes it back.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client,
                                                    final DataMap configKeysToOverwrite) {
        // The merge runs inside the fetch callback, after the current item has been read; a direct
        // put would drop every key that is not in configKeysToOverwrite.
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                // Same-named keys are replaced and the others are kept, e.g. {THEME=Day,
                // ACCENT=Blue} plus {THEME=Night} gives {THEME=Night, ACCENT=Blue}.
                currentConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, currentConfig);
            }
        });
    }

    /**
     * Writes the whole map as the config item.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        // This returns before the write finishes, so readers have to let the looper run before the
        // new item is visible.
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }
}
