package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

/**
 * The ring of ticks, in the accent colour, the size of the dial.
 */
public class DialTicks extends Layer {

    public DialTicks(Resources res, String accent) {
        super(res, isGold(accent) ? R.drawable.ticks_gold : R.drawable.ticks_blue);
    }

    public Bitmap getDialTicks() {
        return mBitmap;
    }
}
