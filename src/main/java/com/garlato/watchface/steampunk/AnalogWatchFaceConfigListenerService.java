package com.garlato.watchface.steampunk;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Takes the companion's config messages on the watch and writes their keys into the config data
 * item, which the watch face's engine applies when it changes.
 */
public class AnalogWatchFaceConfigListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (!messageEvent.getPath().equals(AnalogWatchFaceUtil.PATH_WITH_FEATURE)) {
            return;
        }
        DataMap configKeysToOverwrite = DataMap.fromByteArray(messageEvent.getData());
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();
        AnalogWatchFaceUtil.overwriteKeysInConfigDataMap(googleApiClient, configKeysToOverwrite);
    }
}
