/*
 * Decodes the logo drawn near the top of the dial, in a day or night drawable chosen by theme.
 */
package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

public class Logo extends Layer {

    public Logo(Resources res, String theme) {
        super(res, isNight(theme) ? R.drawable.logo_night : R.drawable.logo_day);
    }

    public Bitmap getLogo() {
        return mBitmap;
    }
}
