package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

/**
 * The box behind the date text: light for Day, dark for Night.
 */
public class DateBack extends Layer {

    public DateBack(Resources res, String theme) {
        super(res, isNight(theme) ? R.drawable.date_back_night : R.drawable.date_back_day);
    }

    public Bitmap getDate() {
        return mBitmap;
    }
}
