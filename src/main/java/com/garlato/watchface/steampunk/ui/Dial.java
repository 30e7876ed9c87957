/*
 * Decodes two bitmaps when it is built. The themed dial, chosen by shape and theme, is for
 * interactive drawing. The ambient dial is chosen by shape alone.
 */
package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garlato.watchface.steampunk.R;

/**
 * The dial: a disc on round screens, a square on square ones.
 */
public class Dial extends Layer {

    private final Bitmap mDialAmbient;

    public Dial(Resources res, String theme, boolean isRound) {
        super(res, isRound
                ? (isNight(theme) ? R.drawable.dial_round_night : R.drawable.dial_round_day)
                : (isNight(theme) ? R.drawable.dial_square_night : R.drawable.dial_square_day));
        // Decoded here even when only getDial is used, as the preview does; theme has no effect on
        // the ambient dial.
        mDialAmbient = BitmapFactory.decodeResource(res,
                isRound ? R.drawable.dial_round_ambient : R.drawable.dial_square_ambient);
    }

    public Bitmap getDial() {
        return mBitmap;
    }

    public Bitmap getDialAmbient() {
        return mDialAmbient;
    }
}
