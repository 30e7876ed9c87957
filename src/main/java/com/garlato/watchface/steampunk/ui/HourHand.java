/*
 * Decodes two hour hands: a coloured one picked by accent and theme, and one ambient hand that is
 * the same for every setting.
 */
package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garlato.watchface.steampunk.R;

/**
 * The hour hand, pointing up, its pivot 50% across and 78.5% down.
 */
public class HourHand extends Layer {

    private final Bitmap mHourAmbient;

    public HourHand(Resources res, String accent, String theme) {
        super(res, byAccentAndTheme(accent, theme, R.drawable.hour_blue_day,
                R.drawable.hour_blue_night, R.drawable.hour_gold_day, R.drawable.hour_gold_night));
        // One ambient drawable whatever the accent or theme.
        mHourAmbient = BitmapFactory.decodeResource(res, R.drawable.hour_ambient);
    }

    public Bitmap getHour() {
        return mBitmap;
    }

    public Bitmap getHourAmbient() {
        return mHourAmbient;
    }
}
