/*
 * Runs the watch face's engine under Robolectric on a 320 x 320 bitmap and checks drawn pixels
 * against the centre colours of the same resource bitmaps that each face part is built from. Each
 * test starts the engine through Start.startWatchFace. It then changes the engine's state with
 * config keys, broadcasts or engine callbacks, and calls idle() before sampling pixels, either at
 * absolute positions or at polar positions around the dial's centre. The timer tests measure the
 * redraw delay from the main looper's next scheduled task.
 */
package com.garlato.watchface.steampunk;

import static com.garlato.watchface.steampunk.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.garlato.watchface.steampunk.ui.BatteryBack;
import com.garlato.watchface.steampunk.ui.BatteryGauge;
import com.garlato.watchface.steampunk.ui.BatteryHand;
import com.garlato.watchface.steampunk.ui.DateBack;
import com.garlato.watchface.steampunk.ui.Dial;
import com.garlato.watchface.steampunk.ui.DialTicks;
import com.garlato.watchface.steampunk.ui.HourHand;
import com.garlato.watchface.steampunk.ui.Logo;
import com.garlato.watchface.steampunk.ui.MinuteHand;
import com.garlato.watchface.steampunk.ui.SecondHand;
import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

/**
 * The watch face on a 320 x 320 round surface, started as the Wear system starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    /**
     * ARGB_8888 keeps full colour, so a sampled pixel can be compared exactly with a resource
     * bitmap's pixel; at() assumes its centre at (160, 160).
     */
    private final Bitmap surface = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    private AnalogWatchFaceService.Engine engine;

    private void start(Bundle properties) {
        // The engine is kept in a field so apply() and the assertions can reach its client,
        // handler and paints.
        engine = Start.startWatchFace(surface, true, properties);
    }

    /** Sends config keys the way the companion's messages end up: over the config data item. */
    private void apply(String... keysAndValues) {
        DataMap config = new DataMap();
        // Arguments come in key, value pairs: apply("THEME", "night", "ACCENT", "gold") puts two
        // entries, and an odd count fails on keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        AnalogWatchFaceUtil.overwriteKeysInConfigDataMap(engine.mGoogleApiClient, config);
        // idle() runs whatever the update posted before any pixel is read.
        idle();
    }

    /** The pixel at a distance from the centre, at an angle clockwise from 12 o'clock. */
    private int at(double degrees, double radius) {
        double angle = Math.toRadians(degrees);
        // Screen y grows downward, so y subtracts the cosine: at(135, 120) gives x = 160 + 84.85
        // and y = 160 + 84.85, both rounding to 245; at(180, 100) gives (160, 260).
        return surface.getPixel((int) Math.round(160 + radius * Math.sin(angle)),
                (int) Math.round(160 - radius * Math.cos(angle)));
    }

    private static int colourOf(Bitmap bitmap) {
        // A part is identified by the colour at its bitmap's centre, so each sample point must
        // land where that part shows its centre colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private long timerDelayMs() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // The next task's uptime minus the current uptime is how long the engine waits before its
        // next redraw.
        return next.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void drawsTheFaceAtTheTimeAndTicksEachSecond() {
        Calendar time = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the clock stands at exactly
        // 10:10:30.000.
        time.clear();
        time.set(2026, Calendar.MARCH, 2, 10, 10, 30);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        start(new Bundle());

        assertEquals(colourOf(new Dial(res, "Day", true).getDial()), at(135, 120));
        assertEquals(new DialTicks(res, "Blue").getDialTicks().getPixel(200, 10), at(135, 152));
        // The logo is sampled 75 px above the centre.
        assertEquals(colourOf(new Logo(res, "Day").getLogo()), surface.getPixel(130, 85));
        // 10:10:30: the hour hand at 305 degrees, the minute hand at 60, the second hand at 180.
        assertEquals(colourOf(new HourHand(res, "Blue", "Day").getHour()), at(305, 60));
        assertEquals(colourOf(new MinuteHand(res, "Blue", "Day").getMinute()), at(60, 100));
        assertEquals(colourOf(new SecondHand(res, "Blue").getSecond()), at(180, 100));
        long delay = timerDelayMs();
        // In ticking mode the next redraw is due within the current second.
        assertTrue("next tick in " + delay + " ms", delay > 0 && delay <= 1000);
    }

    @Test
    public void sweepModeRedrawsAfterOneMillisecond() {
        start(new Bundle());
        apply("SWEEP", "Sweep");

        // In sweep mode the next redraw is queued 1 ms ahead instead of at the next second.
        assertEquals(1, timerDelayMs());
    }

    @Test
    public void ambientDrawsAmbientDialAndHandsOnlyAndStopsTheTimer() {
        Bundle properties = new Bundle();
        // With low-bit ambient reported, entering ambient turns anti-aliasing off, as checked
        // below.
        properties.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        start(properties);

        engine.onAmbientModeChanged(true);
        idle();
        int ambientDial = colourOf(new Dial(res, "Day", true).getDialAmbient());
        assertEquals(ambientDial, at(135, 120));
        assertEquals(colourOf(new MinuteHand(res, "Blue", "Day").getMinuteAmbient()), at(0, 100));
        // The logo, date and battery positions show the ambient dial, so none of those parts is
        // drawn in ambient.
        assertEquals(ambientDial, surface.getPixel(130, 85));
        assertEquals(ambientDial, surface.getPixel(42, 150));
        assertEquals(ambientDial, surface.getPixel(215, 150));
        // No update message is queued in ambient, so only onTimeTick redraws.
        assertFalse(engine.mUpdateTimeHandler.hasMessages(AnalogWatchFaceService.Engine.MSG_UPDATE_TIME));
        assertFalse(engine.mPaint.isAntiAlias());

        // Painting the surface red means the next assertion passes only if onTimeTick really
        // redraws the dial.
        surface.eraseColor(Color.RED);
        engine.onTimeTick();
        assertEquals(ambientDial, at(135, 120));

        engine.onAmbientModeChanged(false);
        assertTrue(engine.mPaint.isAntiAlias());
        // Leaving ambient restores anti-aliasing and queues the timer again.
        assertTrue(engine.mUpdateTimeHandler.hasMessages(AnalogWatchFaceService.Engine.MSG_UPDATE_TIME));
    }

    @Test
    public void firstFrameInAmbientDrawsTheTicks() {
        // The engine is built and attached by hand and goes ambient before any frame is drawn, so
        // the first frame it draws is the ambient one.
        AnalogWatchFaceService.Engine ambient = Robolectric.setupService(AnalogWatchFaceService.class).onCreateEngine();
        ambient.onCreate(new Start.BitmapSurfaceHolder(surface));
        ambient.onAmbientModeChanged(true);

        assertEquals(new DialTicks(res, "Blue").getDialTicks().getPixel(200, 10), at(135, 152));
    }

    @Test
    public void dateWidgetGoesLeftRightOrBottomOrHides() {
        start(new Bundle());
        int back = colourOf(new DateBack(res, "Day").getDate());
        int dial = colourOf(new Dial(res, "Day", true).getDial());
        // By default the date back sits on the left, at (42, 150).
        assertEquals(back, surface.getPixel(42, 150));

        // The battery is hidden so that the date alone occupies the right spot, at (212, 150).
        apply("WIDGET_BATT", "Hide", "WIDGET_DATE_LOC", "Right");
        assertEquals(dial, surface.getPixel(42, 150));
        assertEquals(back, surface.getPixel(212, 150));

        apply("WIDGET_DATE_LOC", "Bottom");
        assertEquals(dial, surface.getPixel(212, 150));
        assertEquals(back, surface.getPixel(128, 220));

        apply("WIDGET_DATE", "Hide");
        assertEquals(dial, surface.getPixel(128, 220));
    }

    @Test
    public void batteryWidgetShowsTheBroadcastLevelAsTextOrGauge() {
        start(new Bundle());
        // The level is read after start() without any broadcast from this test.
        assertEquals(57, BatteryWrapper.getBatteryPct());
        int back = colourOf(new BatteryBack(res, "Day").getBatteryBack());
        assertEquals(back, surface.getPixel(215, 150));
        boolean textDrawn = false;
        // The row y = 160 is scanned from x = 215 to 264; any pixel that differs from the back
        // colour shows that text was drawn over it.
        for (int x = 215; x < 265; x++) {
            textDrawn |= surface.getPixel(x, 160) != back;
        }
        assertTrue(textDrawn);

        RuntimeEnvironment.getApplication().sendBroadcast(Start.batteryChanged(100, 200));
        idle();
        assertEquals(50, BatteryWrapper.getBatteryPct());

        // 50% turns the hand 210 + 150 degrees: straight up from the gauge's centre at (88, 160).
        apply("WIDGET_DATE", "Hide", "WIDGET_BATT_TYPE", "Gauge", "WIDGET_BATT_LOC", "Left");
        // (88, 140) is 20 px above the gauge's centre, on the upright hand; (88, 185) is 25 px
        // below, on the gauge face.
        assertEquals(colourOf(new BatteryHand(res, "Blue", "Day").getBatteryHand()), surface.getPixel(88, 140));
        assertEquals(colourOf(new BatteryGauge(res, "Day").getBatteryGauge()), surface.getPixel(88, 185));

        apply("WIDGET_BATT", "Hide");
        // With the battery hidden, the dial shows through where the gauge was.
        assertEquals(colourOf(new Dial(res, "Day", true).getDial()), surface.getPixel(88, 185));
    }

    @Test
    public void themeAndAccentRebuildTheirBitmapsAndTextColours() {
        start(new Bundle());
        // The values are lower case, yet the assertions expect the "Night" and "Gold" bitmaps.
        apply("THEME", "night", "ACCENT", "gold");

        assertEquals(colourOf(new Dial(res, "Night", true).getDial()), at(135, 120));
        assertEquals(new DialTicks(res, "Gold").getDialTicks().getPixel(200, 10), at(135, 152));
        assertEquals(colourOf(new DateBack(res, "Night").getDate()), surface.getPixel(42, 150));
        assertEquals(colourOf(new BatteryBack(res, "Night").getBatteryBack()), surface.getPixel(215, 150));
        // The night theme switches both text paints to date_text_dark.
        assertEquals(res.getColor(R.color.date_text_dark), engine.mDatePaint.getColor());
        assertEquals(res.getColor(R.color.date_text_dark), engine.mBattPaint.getColor());
    }

    @Test
    public void aSurfaceAsLargeAsTheDialRedrawsOnThemeAndAmbientChanges() {
        Bitmap large = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Here the engine is started directly on the larger bitmap, since start() always draws to
        // the 320 surface.
        engine = Start.startWatchFace(large, true, new Bundle());
        apply("THEME", "Night");
        // (306, 306) is 106 px right of and below this surface's centre, sampled directly because
        // at() assumes the 320 surface.
        assertEquals(colourOf(new Dial(res, "Night", true).getDial()), large.getPixel(306, 306));

        engine.onAmbientModeChanged(true);
        assertEquals(colourOf(new Dial(res, "Night", true).getDialAmbient()), large.getPixel(306, 306));
    }

    @Test
    public void timeZoneMuteAndInvisibility() {
        start(new Bundle());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        idle();
        assertEquals("Asia/Tokyo", engine.mTime.timezone);

        // An interruption filter of NONE mutes the face.
        engine.onInterruptionFilterChanged(CanvasWatchFaceService.INTERRUPTION_FILTER_NONE);
        assertTrue(engine.mMute);

        engine.onVisibilityChanged(false);
        // Going invisible disconnects the client and unregisters every receiver.
        assertFalse(engine.mGoogleApiClient.isConnected());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        apply("THEME", "Night");
        // The theme sent while the face is invisible does not apply, so it stays at its default
        // Day.
        assertEquals("Day", engine.oTheme);
    }
}
