/*
 * Decodes the battery gauge's face by theme alone: Night gives the night drawable, and any other
 * value gives the day one.
 */
package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

public class BatteryGauge extends Layer {

    public BatteryGauge(Resources res, String theme) {
        super(res, isNight(theme) ? R.drawable.battery_gauge_night : R.drawable.battery_gauge_day);
    }

    public Bitmap getBatteryGauge() {
        return mBitmap;
    }
}
