/*
 * The tests drive the data layer and the watch face engine together. The main looper is run after
 * each write, because the reads, writes and the engine's change handling all finish in callbacks.
 * storedConfig reads the item the same way the face does and is shared with the companion test.
 * The tests cover default-filling when the face starts, changes the face must ignore, and a value
 * sent from the companion that reaches both the item and the engine.
 */
package com.garlato.watchface.steampunk;

import static com.garlato.watchface.steampunk.Start.idle;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The watch's settings through the data layer and the companion's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigDataTest {

    /**
     * Not connected here; the test environment serves its data-layer calls.
     */
    private final GoogleApiClient client =
            new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();

    private static AnalogWatchFaceService.Engine startWatchFace() {
        // A 320×320 round surface with empty properties, the same setup Start uses.
        return Start.startWatchFace(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888), true, new Bundle());
    }

    /** The config item as the watch face reads it. */
    static DataMap storedConfig(GoogleApiClient client) {
        // A one-slot array lets the anonymous callback hand its map out. It stays null if the
        // callback has not run by the time idle returns.
        final DataMap[] fetched = new DataMap[1];
        AnalogWatchFaceUtil.fetchConfigDataMap(client, new AnalogWatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                fetched[0] = config;
            }
        });
        // Runs the two chained callbacks inside fetchConfigDataMap.
        idle();
        return fetched[0];
    }

    private static DataMap config(String key, String value) {
        DataMap config = new DataMap();
        config.putString(key, value);
        return config;
    }

    @Test
    public void onConnectMissingKeysGetDefaultsAndTheItemApplies() {
        // Only THEME is in the item before the face starts.
        AnalogWatchFaceUtil.putConfigDataItem(client, config("THEME", "Night"));
        AnalogWatchFaceService.Engine engine = startWatchFace();

        DataMap stored = storedConfig(client);
        // Nine is the full set of config keys, so the other eight were filled with defaults and
        // THEME kept its value.
        assertEquals(9, stored.keySet().size());
        assertEquals("Night", stored.getString("THEME"));
        assertEquals("Tick", stored.getString("SWEEP"));
        assertEquals("Right", stored.getString("WIDGET_BATT_LOC"));
        assertEquals("Night", engine.oTheme);
    }

    @Test
    public void otherPathsDeletionsAndUnknownKeysChangeNothing() {
        AnalogWatchFaceService.Engine engine = startWatchFace();

        // Same key and value, but on a path that is not the config path.
        PutDataMapRequest otherPath = PutDataMapRequest.create("/other");
        otherPath.getDataMap().putString("THEME", "Night");
        Wearable.DataApi.putDataItem(client, otherPath.asPutDataRequest());
        idle();
        assertEquals("Day", engine.oTheme);

        // A deletion event on the config path that carries THEME=Night is passed straight to
        // onDataChanged; the theme stays Day.
        DataItem deleted = new DataItem(Uri.parse("wear://" + NodeApi.LOCAL_NODE_ID
                + AnalogWatchFaceUtil.PATH_WITH_FEATURE), config("THEME", "Night").toByteArray());
        engine.onDataChanged(new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_DELETED, deleted))));
        assertEquals("Day", engine.oTheme);

        // putConfigDataItem replaces the whole item, so the item now holds only the unknown key.
        AnalogWatchFaceUtil.putConfigDataItem(client, config("COLOUR", "Night"));
        idle();
        assertEquals("Day", engine.oTheme);

        // Control case: the same value, merged on the config path, does change the face, which
        // shows the listener was running during the earlier checks.
        AnalogWatchFaceUtil.overwriteKeysInConfigDataMap(client, config("THEME", "Night"));
        idle();
        assertEquals("Night", engine.oTheme);
    }

    @Test
    public void companionMessageReachesTheConfigItemAndTheFace() {
        AnalogWatchFaceService.Engine engine = startWatchFace();
        AnalogWatchFaceCompanionConfigActivity companion = Start.openCompanion(NodeApi.LOCAL_NODE_ID);

        // Both hops are checked below: first the stored config item, then the engine's accent.
        companion.sendConfigUpdateMessage("ACCENT", "Gold");
        idle();
        assertEquals("Gold", storedConfig(client).getString("ACCENT"));
        assertEquals("Gold", engine.oAccent);
    }
}
