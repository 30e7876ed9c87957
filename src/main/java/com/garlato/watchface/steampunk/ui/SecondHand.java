package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.garlato.watchface.steampunk.R;

/**
 * The second hand, pointing up, its pivot 50% across and 78.5% down.
 */
public class SecondHand extends Layer {

    public SecondHand(Resources res, String accent) {
        super(res, isGold(accent) ? R.drawable.second_gold : R.drawable.second_blue);
    }

    public Bitmap getSecond() {
        return mBitmap;
    }
}
