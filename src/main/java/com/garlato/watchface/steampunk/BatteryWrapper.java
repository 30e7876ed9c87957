package com.garlato.watchface.steampunk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the battery percentage that the face shows.
 */
public class BatteryWrapper {

    private static int sBatteryPct;

    /**
     * Takes the level from the sticky battery broadcast, where there is one.
     */
    public static void init(Context context) {
        Intent batteryStatus = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            onBatteryLevelChanged((level * 100) / scale);
        }
    }

    public static void onBatteryLevelChanged(int batteryPct) {
        sBatteryPct = batteryPct;
    }

    public static int getBatteryPct() {
        return sBatteryPct;
    }
}
