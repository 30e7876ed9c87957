package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

/**
 * The box behind the battery text: light for Day, dark for Night.
 */
public class BatteryBack extends Layer {

    public BatteryBack(Resources res, String theme) {
        super(res, isNight(theme) ? R.drawable.battery_back_night : R.drawable.battery_back_day);
    }

    public Bitmap getBatteryBack() {
        return mBitmap;
    }
}
