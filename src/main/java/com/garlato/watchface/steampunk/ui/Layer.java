package com.garlato.watchface.steampunk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One bitmap of the face, picked by theme (Day or Night), accent (Blue or Gold) or shape. Options
 * are compared case-insensitively; anything but Night draws Day, anything but Gold draws Blue.
 */
abstract class Layer {

    final Bitmap mBitmap;

    Layer(Resources res, int drawableId) {
        mBitmap = BitmapFactory.decodeResource(res, drawableId);
    }

    static boolean isNight(String theme) {
        return "Night".equalsIgnoreCase(theme);
    }

    static boolean isGold(String accent) {
        return "Gold".equalsIgnoreCase(accent);
    }

    /**
     * Picks one of four drawables: by accent first, then by theme.
     */
    static int byAccentAndTheme(String accent, String theme, int blueDay, int blueNight,
                                int goldDay, int goldNight) {
        if (isGold(accent)) {
            return isNight(theme) ? goldNight : goldDay;
        }
        return isNight(theme) ? blueNight : blueDay;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }
}
