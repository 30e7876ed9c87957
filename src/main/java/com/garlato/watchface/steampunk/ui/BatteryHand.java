/*
 * Decodes the gauge's hand in one of four drawables, chosen by accent and then by theme.
 */
package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

/**
 * The gauge's hand, pointing up, its pivot 48% across and 84% down.
 */
public class BatteryHand extends Layer {

    public BatteryHand(Resources res, String accent, String theme) {
        // Arguments must follow the order blueDay, blueNight, goldDay, goldNight; a swap would
        // silently show the wrong variant.
        super(res, byAccentAndTheme(accent, theme, R.drawable.battery_hand_blue_day,
                R.drawable.battery_hand_blue_night, R.drawable.battery_hand_gold_day,
                R.drawable.battery_hand_gold_night));
    }

    public Bitmap getBatteryHand() {
        return mBitmap;
    }
}
