/*
 * Decodes two minute hands: a coloured one picked by accent and theme through
 * Layer.byAccentAndTheme, and one ambient hand that ignores both.
 */
package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garlato.watchface.steampunk.R;

/**
 * The minute hand, pointing up, its pivot 50% across and 78.5% down.
 */
public class MinuteHand extends Layer {

    private final Bitmap mMinuteAmbient;

    public MinuteHand(Resources res, String accent, String theme) {
        super(res, byAccentAndTheme(accent, theme, R.drawable.minute_blue_day,
                R.drawable.minute_blue_night, R.drawable.minute_gold_day, R.drawable.minute_gold_night));
        // Decoded when the hand is built, even if only the coloured hand is drawn.
        mMinuteAmbient = BitmapFactory.decodeResource(res, R.drawable.minute_ambient);
    }

    public Bitmap getMinute() {
        return mBitmap;
    }

    public Bitmap getMinuteAmbient() {
        return mMinuteAmbient;
    }
}
