/*
 * Settings come in through two entry points: setupPref takes a whole config map from the watch,
 * and setupPreview takes one picker value. Both go through store, which sends each known key to
 * its PrefHelper setter, and then through redraw. The preferences are the state shared by writing
 * and drawing, so store must finish before drawPreview reads them back. drawPreview builds the
 * face from back to front: dial, ticks, optional logo, optional date and battery widgets, then the
 * hour, minute and second hands. Each later layer is drawn over the ones before it.
 */
package com.garlato.watchface.steampunk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.garlato.watchface.steampunk.ui.BatteryBack;
import com.garlato.watchface.steampunk.ui.BatteryGauge;
import com.garlato.watchface.steampunk.ui.DateBack;
import com.garlato.watchface.steampunk.ui.Dial;
import com.garlato.watchface.steampunk.ui.DialTicks;
import com.garlato.watchface.steampunk.ui.HourHand;
import com.garlato.watchface.steampunk.ui.Logo;
import com.garlato.watchface.steampunk.ui.MinuteHand;
import com.garlato.watchface.steampunk.ui.SecondHand;
import com.google.android.gms.wearable.DataMap;

/**
 * Stores the companion's settings through PrefHelper and draws the watch face's preview from them.
 */
public class PreviewHelper {

    /**
     * Stores each config key of the watch's config item, then redraws the preview.
     */
    public static void setupPref(Activity activity, Resources res, DataMap config) {
        // Each value is read as a string. The preview is redrawn once after all keys, not once per
        // key.
        for (String configKey : config.keySet()) {
            store(activity, configKey, config.getString(configKey));
        }
        redraw(activity, res);
    }

    /**
     * Stores the one value a picker changed, then redraws the preview.
     */
    public static void setupPreview(Activity activity, Resources res, String value, String configKey) {
        // This must come before redraw, because drawPreview reads the value back from PrefHelper
        // and not from this argument.
        store(activity, configKey, value);
        redraw(activity, res);
    }

    /**
     * Keys must match exactly, case included. A key that matches no branch, e.g. "COLOUR", is
     * dropped without error.
     */
    private static void store(Context context, String configKey, String value) {
        if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_SWEEP)) {
            PrefHelper.setConfigSweep(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_THEME)) {
            PrefHelper.setConfigTheme(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_ACCENT)) {
            PrefHelper.setConfigAccent(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_LOGO)) {
            PrefHelper.setConfigLogo(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_DATE_WIDGET)) {
            PrefHelper.setConfigDateWidget(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_DATE_LOC)) {
            PrefHelper.setConfigDateWidgetLoc(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_BATT_WIDGET)) {
            PrefHelper.setConfigBattWidget(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_BATT_TYPE_WIDGET)) {
            PrefHelper.setConfigBattWidgetType(context, value);
        } else if (configKey.equals(AnalogWatchFaceCompanionConfigActivity.KEY_BATT_LOC)) {
            PrefHelper.setConfigBattWidgetLoc(context, value);
        }
    }

    /**
     * Redraws the preview where it is shown; the preview page draws it itself once its view exists.
     */
    private static void redraw(Activity activity, Resources res) {
        ImageView preview = (ImageView) activity.findViewById(R.id.preview);
        // Null while no view with this id is in the activity's hierarchy, e.g. before the pager
        // has created its page.
        if (preview != null) {
            preview.setImageBitmap(drawPreview(activity, res));
        }
    }

    /**
     * Draws the face from the stored settings, its hands at 10:10:30.
     */
    public static Bitmap drawPreview(Context context, Resources res) {
        // Theme and accent are read once here and passed to every layer that needs them.
        String theme = PrefHelper.getConfigTheme(context);
        String accent = PrefHelper.getConfigAccent(context);

        // The dial is round unless the square setting is on. It is copied because a Canvas needs a
        // mutable bitmap and decoded resources are immutable; the copy also leaves the Dial's own
        // bitmap untouched. Every later layer is placed relative to this bitmap's size.
        Bitmap preview = new Dial(res, theme, !PrefHelper.getConfigSquare(context)).getDial()
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(preview);
        // Drawn at the origin with no scaling.
        canvas.drawBitmap(new DialTicks(res, accent).getDialTicks(), 0, 0, null);

        // Any value other than "Show", in any case, hides the logo. The logo is centred across and
        // placed a quarter of the spare height down, using integer maths: on a 320 dial, an
        // 80-tall logo sits at y=(320-80)/4=60.
        if (PrefHelper.getConfigLogo(context).equalsIgnoreCase("Show")) {
            Bitmap logo = new Logo(res, theme).getLogo();
            canvas.drawBitmap(logo, (preview.getWidth() - logo.getWidth()) / 2,
                    (preview.getHeight() - logo.getHeight()) / 4, null);
        }
        if (PrefHelper.getConfigDateWidget(context).equalsIgnoreCase("Show")) {
            drawWidget(canvas, new DateBack(res, theme).getDate(),
                    PrefHelper.getConfigDateWidgetLoc(context));
        }
        if (PrefHelper.getConfigBattWidget(context).equalsIgnoreCase("Show")) {
            // Any type other than "Gauge" gives the plain text box.
            Bitmap battery = PrefHelper.getConfigBattWidgetType(context).equalsIgnoreCase("Gauge")
                    ? new BatteryGauge(res, theme).getBatteryGauge()
                    : new BatteryBack(res, theme).getBatteryBack();
            drawWidget(canvas, battery, PrefHelper.getConfigBattWidgetLoc(context));
        }

        // Angles are clockwise from 12. The hour hand at 10:10 is 10×30 + 10×0.5 = 305; the minute
        // hand is 10×6 = 60; the second hand at 30 s is 30×6 = 180. The second hand is drawn last,
        // so it sits on top.
        drawHand(canvas, new HourHand(res, accent, theme).getHour(), 305);
        drawHand(canvas, new MinuteHand(res, accent, theme).getMinute(), 60);
        drawHand(canvas, new SecondHand(res, accent).getSecond(), 180);
        return preview;
    }

    /**
     * Left and Right sit at mid height, Bottom below the centre.
     */
    private static void drawWidget(Canvas canvas, Bitmap widget, String location) {
        // Spare space on each axis. For a 320 canvas and an 80 widget both values are 240, so Left
        // is at (48,120), Right at (192,120) and Bottom at (120,180).
        float xRemainder = canvas.getWidth() - widget.getWidth();
        float yRemainder = canvas.getHeight() - widget.getHeight();
        if (location.equalsIgnoreCase("Left")) {
            canvas.drawBitmap(widget, xRemainder / 5, yRemainder / 2, null);
        } else if (location.equalsIgnoreCase("Right")) {
            canvas.drawBitmap(widget, xRemainder * 4 / 5, yRemainder / 2, null);
        } else {
            canvas.drawBitmap(widget, xRemainder / 2, yRemainder * 3 / 4, null);
        }
    }

    /**
     * Turns the hand about the dial's centre, its pivot 50% across and 78.5% down, as the face does.
     */
    private static void drawHand(Canvas canvas, Bitmap hand, float degrees) {
        // Without save and restore, the translate and rotate would carry over into the next hand's
        // drawing.
        canvas.save();
        canvas.translate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.rotate(degrees);
        // This offset puts the hand's pivot at the origin, which is now the canvas centre. E.g. a
        // 20×200 hand is drawn at (-10,-157).
        canvas.drawBitmap(hand, -hand.getWidth() * 0.5f, -hand.getHeight() * 0.785f, null);
        canvas.restore();
    }
}
