/*
 * Draws an analog watch face on a canvas by rotating scaled hand bitmaps around the screen centre,
 * over a dial with optional logo, date and battery widgets. Each look is held in a string option
 * field. Config comes from the Wearable Data API, both at connect time and on data changes, and
 * goes through updateUiForKey, which sets the option, rebuilds the affected bitmap sources and
 * invalidates. onDraw rescales those sources lazily when mDialScaled is null, so code that swaps
 * sources also clears it. A Handler loop redraws while visible and interactive, and onTimeTick
 * drives redraws in ambient; the time-zone and battery receivers are registered only while
 * visible.
 */
package com.garlato.watchface.steampunk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AnalogWatchFaceService extends CanvasWatchFaceService {

    /**
     * Log tag; verbose and debug messages are only built when Log.isLoggable allows this tag at
     * that level.
     */
    private static final String TAG = "AnalogWatchFaceService";

    /**
     * Update rate in milliseconds for interactive mode. 
     */
    private static final long NORMAL_UPDATE_RATE_MS = 500;

    /**
     * Update rate in milliseconds for mute mode. 
     */
    private static final long MUTE_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Update rate in milliseconds for the ticking second hand.
     */
    private static final long INTERACTIVE_UPDATE_RATE_SEC = TimeUnit.SECONDS.toMillis(1);

    /**
     * Update rate in milliseconds for the sweeping second hand.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.MILLISECONDS.toMillis(1);

    @Override
    public Engine onCreateEngine() {
        // Engine is an inner class, so it reaches the service as AnalogWatchFaceService.this for
        // resources, assets and receiver registration.
        return new Engine();
    }

    public class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        
        /**
         * The option strings start at the same defaults that setDefaultValuesForMissingConfigKeys
         * writes. They are compared case-insensitively, and a value matching none of the tested
         * words falls to each widget's last branch: a date location other than Left or Right puts
         * the date bottom-centre.
         */
        String oTheme = "Day";
    	String oAccent = "Blue";
        String oSweep = "Tick";
        String oLogo = "Show";
        String oDate = "Show";
        String oDateLoc = "Left";
        String oBatt = "Show";
        String oBattType = "Text"; //Gauge is the other option
        String oBattLoc = "Right";

        /**
         * Each element pairs a source object, rebuilt when theme or accent changes, with a copy
         * scaled to the surface; the scaled copies are only replaced in onDraw's rebuild, which
         * runs when mDialScaled is null or sizes differ.
         */
        Dial mDial;
        Bitmap mDialScaled;

        DialTicks mDialTicks;
        Bitmap mDialTicksScaled;

        HourHand mHour;
        Bitmap mHourScaled;

        MinuteHand mMinute;
        Bitmap mMinuteScaled;

        SecondHand mSecond;
        Bitmap mSecondScaled;

        Logo mLogo;
        Bitmap mLogoScaled;

        DateBack mDateBack;
        Bitmap mDateBackScaled;

        BatteryHand mBattHand;
        Bitmap mBattHandScaled;

        BatteryGauge mBattGauge;
        Bitmap mBattGaugeScaled;

        BatteryBack mBatteryBack;
        Bitmap mBatteryBackScaled;

        Paint mDatePaint;
        Paint mBattPaint;
        Paint mPaint;

        /**
         * Text sizes in pixels; onApplyWindowInsets switches both paints to the square size, and
         * nothing switches them back.
         */
        float roundTextSize = 18.0f;
        float squareTextSize = 16.0f;


        /**
         * Guards both the time-zone and the battery receivers, so registerReceiver and
         * unregisterReceiver pair up even when visibility events repeat.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        /**
         * Set from the insets in onApplyWindowInsets; Dial constructors receive whatever value it
         * holds at the moment they run.
         */
        boolean mIsRound;
        
        /**
         * Clock read by onDraw; it is set to the current instant at the start of every frame and
         * moved to a new zone by mTimeZoneReceiver.
         */
        Time mTime;

        /**
         * Remembers the last mute state so onInterruptionFilterChanged invalidates only when it
         * actually flips.
         */
        boolean mMute;

        /**
         * When true, onAmbientModeChanged turns anti-aliasing off on entering ambient and back on
         * when leaving it.
         */
        boolean mLowBitAmbient;
        boolean mBurnInProtection;
        
        /**
         * Created in onCreate by initializeBatteryReceiver, so it exists before the first
         * registerReceiver call hands it to the system.
         */
        private BroadcastReceiver batteryReceiver;

        /**
         * Changed only through setInteractiveUpdateRateMs, which skips work when the rate is
         * unchanged.
         */
        long mInteractiveUpdateRateMs = NORMAL_UPDATE_RATE_MS;

        static final int MSG_UPDATE_TIME = 0;


        /**
         * Each message invalidates, then, if still visible and interactive, queues the next one.
         * In Tick mode at a time ending in 12,345 ms the delay is 1000 - 345 = 655 ms, so the hand
         * moves on the next whole second.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable(TAG, Log.VERBOSE)) {
                            Log.v(TAG, "updating time");
                        }
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs;
                            // Only the word Sweep, in any case, picks the 1 ms schedule, while
                            // onDraw uses its millisecond path for any value other than Tick.
                            if(oSweep.equalsIgnoreCase("Sweep")) {
                                 delayMs = INTERACTIVE_UPDATE_RATE_MS
                                        - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            } else {
                                 delayMs = INTERACTIVE_UPDATE_RATE_SEC
                                                - (timeMs % INTERACTIVE_UPDATE_RATE_SEC);
                            }
                            // updateTimer removes pending messages before sending a new one, so a
                            // running chain and a fresh one do not pile up.
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        
        /**
         * Built once per engine. onVisibilityChanged connects it when the face becomes visible and
         * disconnects it when hidden; onConnected attaches the data listener and loads config.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(AnalogWatchFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        
        /**
         * The broadcast carries the new zone ID under "time-zone"; clear switches mTime to that
         * zone and resets its fields, so setToNow is needed to load the current time again.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        /**
         * Battery broadcasts store the new level through readBatteryStats and request a redraw so
         * the widget shows it.
         */
        private BroadcastReceiver createBatteryEventReceiver() {
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    readBatteryStats(intent);
                    invalidate();
                }
            };
        }

        /**
         * Builds every bitmap source from the default option strings, plus the text and bitmap
         * paints. onDraw dereferences the sources on every frame, so they must exist before the
         * first draw.
         */
        @Override
        public void onCreate(final SurfaceHolder holder) {
            Log.i(TAG, "OnCreate");
            super.onCreate(holder);

            // Must run before registerReceiver, which passes batteryReceiver to the system.
            initializeBatteryReceiver();
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setHotwordIndicatorGravity(Gravity.BOTTOM)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT)
                    .setShowSystemUiTime(false)
                    .build());

            // Sets up the battery holder that readBatteryStats writes and onDraw reads through
            // getBatteryPct.
            BatteryWrapper.init(AnalogWatchFaceService.this);

            // mIsRound may not reflect the insets yet at this point; only setTheme or setAccent
            // rebuild the Dial with its value at that later time.
            mDial = new Dial(getResources(), oTheme, mIsRound);

            mDialTicks = new DialTicks(getResources(), oAccent);
            // Hour and minute hands take both accent and theme, the second hand and ticks only the
            // accent, which is why setTheme and setAccent rebuild different sets.
            mHour = new HourHand(getResources(), oAccent, oTheme);
            mMinute = new MinuteHand(getResources(), oAccent, oTheme);
            mSecond = new SecondHand(getResources(), oAccent);
            mLogo = new Logo(getResources(), oTheme);
            mDateBack = new DateBack(getResources(), oTheme);
            mBatteryBack = new BatteryBack(getResources(), oTheme);
            mBattHand = new BatteryHand(getResources(), oAccent, oTheme);
            mBattGauge = new BatteryGauge(getResources(), oTheme);

            mBattPaint = new Paint();
            // Both text paints load the same typeface asset, and centre alignment makes drawText's
            // x the horizontal midpoint of the text.
            mBattPaint.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Lato-Light.ttf"));
            mBattPaint.setAntiAlias(true);
            mBattPaint.setTextAlign(Paint.Align.CENTER);
            mBattPaint.setTextSize(roundTextSize); // In pixels
            mBattPaint.setStyle(Paint.Style.FILL);

            mDatePaint = new Paint();
            mDatePaint.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Lato-Light.ttf"));
            mDatePaint.setAntiAlias(true);
            mDatePaint.setTextAlign(Paint.Align.CENTER);
            mDatePaint.setTextSize(roundTextSize); // In pixels
            mDatePaint.setStyle(Paint.Style.FILL);

            // Paint for every bitmap except the dial and ticks, which are drawn with null; bitmap
            // filtering smooths the rotated hands.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);

            // Created with the default zone; onVisibilityChanged and mTimeZoneReceiver later reset
            // its zone.
            mTime = new Time();

        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            // Use a smaller text size on square screens.
            mIsRound = insets.isRound();

            if (!mIsRound) {
                mDatePaint.setTextSize(squareTextSize);
                mBattPaint.setTextSize(squareTextSize);

            }
        }


        @Override
        public void onDestroy() {
            // Drops any queued redraw so no message reaches the engine after it is destroyed.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            /* get device features (burn-in, low-bit ambient) */

            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);

            mBurnInProtection = properties.getBoolean(
                    PROPERTY_BURN_IN_PROTECTION, false);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            invalidate();

        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }

            /* the wearable switched between modes */
            if (mLowBitAmbient) {
                // Only low-bit ambient displays lose anti-aliasing, and leaving ambient restores
                // it.
                boolean antiAlias = !inAmbientMode;
                mBattPaint.setAntiAlias(antiAlias);
                mDatePaint.setAntiAlias(antiAlias);
                mPaint.setAntiAlias(antiAlias);
            }
            // The next frame scales the bitmaps of the new mode.
            mDialScaled = null;
            invalidate();
            // Restarts the handler when returning to interactive; entering ambient only removes
            // it, because shouldTimerBeRunning is then false.
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only INTERRUPTION_FILTER_NONE counts as mute; any other filter restores the normal
            // rate.
            boolean inMuteMode = (interruptionFilter == INTERRUPTION_FILTER_NONE);

            /* update less often in mute mode */
            setInteractiveUpdateRateMs(inMuteMode ? MUTE_UPDATE_RATE_MS : NORMAL_UPDATE_RATE_MS);
            if (mMute != inMuteMode) {
                mMute = inMuteMode;

                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            int ms = 0;
            // Tick reads whole seconds only. Any other value also keeps the millisecond within the
            // current second, so a time ending in 7,250 ms gives ms = 250 for a sweeping hand.
            if (oSweep.equalsIgnoreCase("Tick")) {
                mTime.setToNow();
            } else {
                long now = System.currentTimeMillis();
                mTime.set(now);
                ms = (int) (now % 1000);
            }

            int width = bounds.width();
            int height = bounds.height();

            // Every bitmap scales by surface width over unscaled dial width, so a 320 px surface
            // and a 400 px dial give 0.8 and each element keeps its size relative to the dial.
            float scaleRatio = (float) width / mDial.getWidth();

            if(!isInAmbientMode()) {
                // Rescales when the cached dial was cleared, and whenever the unscaled dial's size
                // differs from the surface bounds.
                if (mDialScaled == null || mDial.getWidth() != width || mDial.getHeight() != height) {
                    mDialScaled = Bitmap.createScaledBitmap(mDial.getDial(),
                            (int) (mDial.getWidth() * scaleRatio),
                            (int) (mDial.getHeight() * scaleRatio), true /* filter */);

                    mDialTicksScaled = Bitmap.createScaledBitmap(mDialTicks.getDialTicks(),
                            (int) (mDialTicks.getWidth() * scaleRatio),
                            (int) (mDialTicks.getHeight() * scaleRatio), true /* filter */);

                    mMinuteScaled = Bitmap.createScaledBitmap(mMinute.getMinute(),
                            (int) (mMinute.getWidth() * scaleRatio),
                            (int) (mMinute.getHeight() * scaleRatio), true /* filter */);

                    mHourScaled = Bitmap.createScaledBitmap(mHour.getHour(),
                            (int) (mHour.getWidth() * scaleRatio),
                            (int) (mHour.getHeight() * scaleRatio), true /* filter */);

                    mSecondScaled = Bitmap.createScaledBitmap(mSecond.getSecond(),
                            (int) (mSecond.getWidth() * scaleRatio),
                            (int) (mSecond.getHeight() * scaleRatio), true /* filter */);

                    mLogoScaled = Bitmap.createScaledBitmap(mLogo.getLogo(),
                            (int) (mLogo.getWidth() * scaleRatio),
                            (int) (mLogo.getHeight() * scaleRatio), true /* filter */);

                    mDateBackScaled = Bitmap.createScaledBitmap(mDateBack.getDate(),
                            (int) (mDateBack.getWidth() * scaleRatio),
                            (int) (mDateBack.getHeight() * scaleRatio), true /* filter */);

                    mBattHandScaled = Bitmap.createScaledBitmap(mBattHand.getBatteryHand(),
                            (int) (mBattHand.getWidth() * scaleRatio),
                            (int) (mBattHand.getHeight() * scaleRatio), true /* filter */);

                    mBattGaugeScaled = Bitmap.createScaledBitmap(mBattGauge.getBatteryGauge(),
                            (int) (mBattGauge.getWidth() * scaleRatio),
                            (int) (mBattGauge.getHeight() * scaleRatio), true /* filter */);

                    mBatteryBackScaled = Bitmap.createScaledBitmap(mBatteryBack.getBatteryBack(),
                            (int) (mBatteryBack.getWidth() * scaleRatio),
                            (int) (mBatteryBack.getHeight() * scaleRatio), true /* filter */);
                }
            } else {
                // The ambient rebuild replaces the dial and hands, using their ambient sources,
                // and scales the ticks, which ambient draws too. The logo and widget bitmaps keep
                // their last scaled copies.
                if (mDialScaled == null || mDial.getWidth() != width || mDial.getHeight() != height) {
                    mDialScaled = Bitmap.createScaledBitmap(mDial.getDialAmbient(),
                            (int) (mDial.getWidth() * scaleRatio),
                            (int) (mDial.getHeight() * scaleRatio), true /* filter */);

                    mDialTicksScaled = Bitmap.createScaledBitmap(mDialTicks.getDialTicks(),
                            (int) (mDialTicks.getWidth() * scaleRatio),
                            (int) (mDialTicks.getHeight() * scaleRatio), true /* filter */);

                    mMinuteScaled = Bitmap.createScaledBitmap(mMinute.getMinuteAmbient(),
                            (int) (mMinute.getWidth() * scaleRatio),
                            (int) (mMinute.getHeight() * scaleRatio), true /* filter */);

                    mHourScaled = Bitmap.createScaledBitmap(mHour.getHourAmbient(),
                            (int) (mHour.getWidth() * scaleRatio),
                            (int) (mHour.getHeight() * scaleRatio), true /* filter */);

                    mSecondScaled = Bitmap.createScaledBitmap(mSecond.getSecond(),
                            (int) (mSecond.getWidth() * scaleRatio),
                            (int) (mSecond.getHeight() * scaleRatio), true /* filter */);
                }

            }

            // The dial is drawn first at the origin because every other element paints over it.
            canvas.drawBitmap(mDialScaled, 0, 0, null);

            float centerX = width / 2f;
            // Hands rotate about this point, and the bottom widgets centre on it; on a 320 px
            // square it is (160, 160).
            float centerY = height / 2f;

            // Only Night and Day set the text colour; any other theme keeps the colour from an
            // earlier frame or the Paint default.
            if (oTheme.equalsIgnoreCase("Night")) {
                mDatePaint.setColor(getResources().getColor(R.color.date_text_dark));
                mBattPaint.setColor(getResources().getColor(R.color.date_text_dark));
            } else if (oTheme.equalsIgnoreCase("Day")) {
                mDatePaint.setColor(getResources().getColor(R.color.date_text_light));
                mBattPaint.setColor(getResources().getColor(R.color.date_text_light));
            }


            //Ticks are drawn in ambient mode too
            canvas.save();
            canvas.drawBitmap(mDialTicksScaled, 0, 0, null);
            canvas.restore();

            //Logo
            if(!isInAmbientMode() && oLogo.equalsIgnoreCase("Show")) {
                // Width 320 with a 100 px scaled logo leaves 220, so hLogo = 110 centres it.
                // Height 320 with a 60 px logo leaves 260, so vLogo = 65, a quarter of the free
                // height. The division is integer and happens before the float conversion.
                int xRemainder = width - mLogoScaled.getWidth();
                int yRemainder = height - mLogoScaled.getHeight();
                float hLogo = xRemainder / 2;
                float vLogo = yRemainder / 4;
                canvas.save();
                canvas.drawBitmap(mLogoScaled, hLogo, vLogo, mPaint);
                canvas.restore();
            }

            //Date
            if(!isInAmbientMode() && oDate.equalsIgnoreCase("Show")) {
                // Formats the current Date with the default locale, not mTime, giving text such as
                // "Mon 05".
                String dateString = new SimpleDateFormat("EEE dd").format(new Date());
                // The plate goes to the left at 1/6.5 of the horizontal free space, or to the
                // right at 1/1.19 of it, about 84%. Any other location centres it horizontally at
                // 1/1.35 of the vertical free space.
                int xRemainder = width - mDateBackScaled.getWidth();
                int yRemainder = height - mDateBackScaled.getHeight();
                // Text x comes from width minus text size rather than from the plate: width 320
                // and size 18 give 302, so the left branch draws at 302 × 1.1 / 4.5 ≈ 73.8.
                float xText = width - mDatePaint.getTextSize();

                canvas.save();

                if (oDateLoc.equalsIgnoreCase("Left")) {
                    float hDate = xRemainder / 6.5f;
                    float vDate = yRemainder / 2;
                    canvas.drawBitmap(mDateBackScaled, hDate, vDate, mPaint);

                    RectF canvasRect = new RectF(xRemainder / 4.5f, yRemainder / 2,
                            xRemainder / 4.5f + mDateBackScaled.getWidth(), yRemainder / 2
                                    + mDateBackScaled.getHeight());
                    // Only y of the returned point is used, and this rect starts at 1/4.5 of the
                    // free width rather than at the plate's own x.
                    PointF finalCenter = getTextCenterToDraw(dateString,
                            canvasRect, mDatePaint);
                    canvas.drawText(dateString, xText * 1.1f / 4.5f, finalCenter.y,
                            mDatePaint);

                } else if (oDateLoc.equalsIgnoreCase("Right")) {
                    float hDate = xRemainder / 1.19f;
                    float vDate = yRemainder / 2;
                    canvas.drawBitmap(mDateBackScaled, hDate, vDate, mPaint);

                    RectF canvasRect = new RectF(xRemainder / 1.2f, yRemainder / 2,
                            xRemainder / 1.2f + mDateBackScaled.getWidth(), yRemainder / 2
                                    + mDateBackScaled.getHeight());
                    PointF finalCenter = getTextCenterToDraw(dateString,
                            canvasRect, mDatePaint);
                    canvas.drawText(dateString, xText / 1.23f, finalCenter.y,
                            mDatePaint);

                } else {
                    float hDate = xRemainder / 2;
                    float vDate = yRemainder / 1.35f;
                    canvas.drawBitmap(mDateBackScaled, hDate, vDate, mPaint);

                    // Bottom placement skips getTextCenterToDraw and puts the baseline at (height
                    // − text size) / 1.27, e.g. (320 − 18) / 1.27 ≈ 237.8.
                    canvas.drawText(dateString, centerX, (height - mDatePaint.getTextSize())
                            / 1.27f, mDatePaint);
                }


                canvas.restore();
            }

            //Battery
            if(!isInAmbientMode() && oBatt.equalsIgnoreCase("Show")) {
                // Last level stored by readBatteryStats; "%d%%" renders 73 as "73%".
                int batterylevel = BatteryWrapper.getBatteryPct();
                int xRemainder = width - mBatteryBackScaled.getWidth();
                int yRemainder = height - mBatteryBackScaled.getHeight();
                float xText = width - mBattPaint.getTextSize();


                // Any battery type other than Text draws the gauge with a rotating hand.
                if(oBattType.equalsIgnoreCase("Text")) {
                    String batteryString = String.format("%d%%", batterylevel);

                    canvas.save();

                    if (oBattLoc.equalsIgnoreCase("Left")) {
                        // Left puts the plate at a fifth of the horizontal free space and right at
                        // 1/1.25, or 80%. Any other location centres it horizontally at 1/1.35 of
                        // the vertical free space.
                        float hBatt = xRemainder / 5;
                        float vBatt = yRemainder / 2;
                        canvas.drawBitmap(mBatteryBackScaled, hBatt, vBatt, mPaint);

                        RectF canvasRect = new RectF(xRemainder / 5, yRemainder / 2,
                                xRemainder / 5 + mBatteryBackScaled.getWidth(), yRemainder / 2
                                        + mBatteryBackScaled.getHeight());
                        PointF finalCenter = getTextCenterToDraw(batteryString,
                                canvasRect, mBattPaint);
                        canvas.drawText(batteryString, xText * 1.03f / 4f, finalCenter.y,
                                mBattPaint);

                    } else if (oBattLoc.equalsIgnoreCase("Right")) {
                        float hBatt = xRemainder / 1.25f;
                        float vBatt = yRemainder / 2;
                        canvas.drawBitmap(mBatteryBackScaled, hBatt, vBatt, mPaint);

                        RectF canvasRect = new RectF(xRemainder / 1.25f, yRemainder / 2,
                                xRemainder / 1.25f + mBatteryBackScaled.getWidth(), yRemainder / 2
                                        + mBatteryBackScaled.getHeight());
                        PointF finalCenter = getTextCenterToDraw(batteryString,
                                canvasRect, mBattPaint);
                        canvas.drawText(batteryString, xText / 1.265f, finalCenter.y,
                                mBattPaint);

                    } else {
                        float hBatt = xRemainder / 2;
                        float vBatt = yRemainder / 1.35f;
                        canvas.drawBitmap(mBatteryBackScaled, hBatt, vBatt, mPaint);

                        canvas.drawText(batteryString, centerX, (height - mBattPaint.getTextSize())
                                / 1.27f, mBattPaint);
                    }

                    canvas.restore();
                } else {
                    // Three degrees per percent, added to a 210° base below: 0% points at 210°,
                    // 50% at 360° (the bitmap's unrotated direction) and 100% at 510°, a 300°
                    // sweep.
                    float gaugeRotation = batterylevel * 3;

                    // Pivot inside the hand bitmap, 48% across and 84% down; translating by its
                    // negation after the rotations turns the hand about that point.
                    float pivotX = mBattHandScaled.getWidth() * 0.48f;
                    float pivotY = mBattHandScaled.getHeight() * 0.84f;

                    //Gauge First, then Hand
                    int gaugeXRemainder = width - mBattGaugeScaled.getWidth();
                    int gaugeYRemainder = height - mBattGaugeScaled.getHeight();

                    canvas.save();

                    if (oBattLoc.equalsIgnoreCase("Left")) {
                        float hGauge = gaugeXRemainder / 5;
                        float vGauge = gaugeYRemainder / 2;
                        canvas.drawBitmap(mBattGaugeScaled, hGauge, vGauge, mPaint);
                        // Moves the origin to the gauge's horizontal centre and the screen's
                        // vertical centre, which is also the gauge's centre because it sits at
                        // half the vertical free space.
                        canvas.translate((gaugeXRemainder / 5) + (mBattGaugeScaled.getWidth() / 2), centerY);
                    } else if (oBattLoc.equalsIgnoreCase("Right")) {
                        float hGauge = gaugeXRemainder / 1.25f;
                        float vGauge = gaugeYRemainder / 2;
                        canvas.drawBitmap(mBattGaugeScaled, hGauge, vGauge, mPaint);
                        canvas.translate((gaugeXRemainder / 1.25F) + (mBattGaugeScaled.getWidth() / 2), centerY);
                    } else {
                        float hGauge = gaugeXRemainder / 2;
                        float vGauge = gaugeYRemainder / 1.25f;
                        canvas.drawBitmap(mBattGaugeScaled, hGauge, vGauge, mPaint);
                        // Bottom placement pivots just left of the screen centre (centerX / 1.01),
                        // at the gauge's vertical centre.
                        canvas.translate((centerX/1.01f), (gaugeYRemainder / 1.25f) + (mBattGaugeScaled.getHeight() / 2));
                    }

                    // Rotations accumulate, so the hand turns by 210° plus gaugeRotation about the
                    // translated origin.
                    canvas.rotate(210);
                    canvas.rotate(gaugeRotation);

                    canvas.translate(-pivotX, -pivotY);

                    canvas.drawBitmap(mBattHandScaled, 0, 0, mPaint);

                    // Restores the translation and rotations so the clock hands start from an
                    // untransformed canvas.
                    canvas.restore();
                }
            }

            /*
             * Hand rotations in radians.
             */
            final float seconds;
            // Angles are radians with 30 seconds per π: second 15 gives π/2, which the rotate call
            // turns back into 90°.
            if (oSweep.equalsIgnoreCase("Tick")){
                seconds = mTime.second / 30f * (float) Math.PI;
            } else {
                // Adding the millisecond fraction makes 7.25 s give 7.25 / 30 · π, which is 43.5°.
                seconds = (mTime.second + (ms / 1000f)) / 30f * (float) Math.PI;
            }

            // The minute hand ignores seconds, so it moves in whole-minute steps; minute 30 gives
            // π, or 180°.
            final float minutes = mTime.minute / 30f * (float) Math.PI;
            // Hours use the 24-hour field plus the minute fraction, over 6: 15:30 gives 15.5 / 6 ·
            // π, or 465°, the same direction as 105° for 3:30.
            final float hours = (mTime.hour + (mTime.minute / 60f)) / 6f * (float) Math.PI;

            /*
             * Save the canvas state before we can begin to rotate it.
             */

            //Minute
            float pivotX = mMinuteScaled.getWidth() * 0.50f;
            // Pivot at the bitmap's horizontal middle and 78.5% down; the hour and second hands
            // use the same fractions of their own bitmaps.
            float pivotY = mMinuteScaled.getHeight() * 0.785f;

            canvas.save();

            // Order matters: move to the centre, rotate, then shift by minus the pivot, so the
            // pivot lands on the centre at any angle.
            canvas.translate(centerX, centerY);
            canvas.rotate(minutes / (float) Math.PI * 180);

            canvas.translate(-pivotX, -pivotY);

            canvas.drawBitmap(mMinuteScaled, 0, 0, mPaint);
            canvas.restore();

            //Hour
            pivotX = mHourScaled.getWidth() * 0.50f;
            pivotY = mHourScaled.getHeight() * 0.785f;

            canvas.save();

            canvas.translate(centerX, centerY);

            canvas.rotate(hours / (float) Math.PI * 180);

            canvas.translate(-pivotX, -pivotY);

            canvas.drawBitmap(mHourScaled, 0, 0, mPaint);
            canvas.restore();


            /*
             * Ensure the "seconds" hand is drawn only when we are in interactive mode.
             * Otherwise, we only update the watch face once a minute.
             */
            if(!isInAmbientMode()) {
                pivotX = mSecondScaled.getWidth() * 0.50f;
                pivotY = mSecondScaled.getHeight() * 0.785f;
                canvas.save();

                canvas.translate(centerX, centerY);

                canvas.rotate(seconds / (float) Math.PI * 180);

                canvas.translate(-pivotX, -pivotY);

                canvas.drawBitmap(mSecondScaled, 0, 0, mPaint);
                canvas.restore();
            }
        }

        /**
         * Returns a point left of the rect's centre by 0.4 of the text bounds' width and below it
         * by 0.4 of their height. Centre (100, 160) with bounds 50 × 14 gives (80, 165.6); callers
         * use only y, as a baseline.
         */
        public PointF getTextCenterToDraw(String s, RectF outerRect, Paint p){
            Rect r = new Rect();
            p.getTextBounds(s, 0, s.length(), r);
            float drawX = outerRect.centerX() - (r.width() * 0.4f);
            float drawY = outerRect.centerY() + (r.height() * 0.4f);
            return new PointF(drawX, drawY);
        }



        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.i(TAG, "onVisibilityChanged");
            super.onVisibilityChanged(visible);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }
            if (visible) {
                // Connecting leads to onConnected, so config is read again each time the face
                // becomes visible.
                mGoogleApiClient.connect();
                registerReceiver();
                /* update time zone in case it changed while we weren't visible */
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();
                // Removes the data listener before disconnecting, and only when a connection
                // exists, so config changes stop while hidden.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }

            /* check and trigger whether or not timer should be running (only in active mode) */
            updateTimer();
        }

        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            // The flag above makes this run at most once per visible period.
            AnalogWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);

            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so registration returns the latest battery intent;
            // reading it at once gives the widget a level before the next broadcast arrives.
            Intent batteryStatus = AnalogWatchFaceService.this.registerReceiver(batteryReceiver, batteryFilter);

            readBatteryStats(batteryStatus);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            // Both receivers are released together, mirroring registerReceiver.
            AnalogWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
            AnalogWatchFaceService.this.unregisterReceiver(batteryReceiver);
        }

        /**
         * The timer should only run while visible and not in ambient mode.
         */
        private boolean shouldTimerBeRunning() {
            // Gates both the handler's rescheduling and updateTimer's restart.
            return isVisible() && !isInAmbientMode();
        }

        private void initializeBatteryReceiver() {
            batteryReceiver = createBatteryEventReceiver();
        }

        private void readBatteryStats(Intent batteryStatus) {
            // Converts the level to a percentage of scale: level 45 on scale 50 gives 90. A
            // missing level defaults to −1, which gives −1 at the default scale of 100.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            int batteryPct = (level * 100) / scale;

            BatteryWrapper.onBatteryLevelChanged(batteryPct);
        }

        /**
         * Starts the {@link #mUpdateTimeHandler} timer if it should be running and isn't currently
         * or stops it if it shouldn't be running but currently is.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Clearing first keeps a second chain of redraw messages from starting alongside a
            // running one.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Stores a new interactive update rate and restarts the timer if it should be running.
         */
        public void setInteractiveUpdateRateMs(long updateRateMs) {
            // Unchanged rates return early, so repeated mute events with the same filter do not
            // restart the timer.
            if (updateRateMs == mInteractiveUpdateRateMs) {
                return;
            }
            mInteractiveUpdateRateMs = updateRateMs;


            /* update/invalidate view */
            if (shouldTimerBeRunning()) {
                updateTimer();
            }
        }


        /**
         * Fetches all configuration keys and updates all watch face elements with the config values.
         */
        private void updateConfigDataItemAndUiOnStartup() {
            // Fetches the stored config, fills missing keys with defaults, writes the completed
            // map back, then applies it to the face.
            AnalogWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new AnalogWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            // If the DataItem hasn't been created yet or some keys are missing,
                            // use the default values.
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            // Stores the filled-in map so the data item holds every key
                            // afterwards.
                            AnalogWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);

                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            // These defaults match the engine's initial option fields.
            addStringKeyIfMissing(config, "SWEEP", "Tick");
            addStringKeyIfMissing(config, "THEME", "Day");
            addStringKeyIfMissing(config, "ACCENT", "Blue");

            addStringKeyIfMissing(config, "LOGO", "Show");

            addStringKeyIfMissing(config, "WIDGET_DATE", "Show");
            addStringKeyIfMissing(config, "WIDGET_DATE_LOC", "Left");

            addStringKeyIfMissing(config, "WIDGET_BATT", "Show");
            addStringKeyIfMissing(config, "WIDGET_BATT_TYPE", "Text");
            addStringKeyIfMissing(config, "WIDGET_BATT_LOC", "Right");
        }

        private void addStringKeyIfMissing(DataMap config, String key, String defaultValue) {
            // Existing values are never overwritten.
            if (!config.containsKey(key)) {
                config.putString(key, defaultValue);
            }
        }


        @Override // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            Log.i(TAG, "onDataChanged");
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Only changed items on the config path are applied; deletions and other paths
                    // are skipped.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals(
                            "/watch_face_config/Analog")) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                // Closed in finally so the buffer is released even if applying a config throws.
                dataEvents.close();
            }
        }


        /**
         * Reads every value as a string and applies it through updateUiForKey.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            Log.i(TAG, "updateUiForConfigDataMap");
            boolean uiUpdated = false;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                String value = config.getString(configKey);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey + " -> "
                            + value);
                }
                // A map holding only unknown keys never sets uiUpdated, so it causes no redraw.
                if (updateUiForKey(configKey, value)) {
                    uiUpdated = true;
                }
            }
            // Invalidates once after all keys rather than once per key. Clearing the scaled dial
            // makes that frame scale the rebuilt bitmaps, even when they match the surface's size.
            if (uiUpdated) {
                mDialScaled = null;
                invalidate();
            }
        }


        /**
         * Each known key calls its setter and returns true; an unknown key is logged and returns
         * false.
         */
        private boolean updateUiForKey(String configKey, String option) {
            Log.i(TAG, "updateUiForKey");
            if (configKey.equals("SWEEP")) {
                setSecondSweep(option);

            } else if (configKey.equals("THEME")) {
                setTheme(option);

            } else if (configKey.equals("ACCENT")) {
                setAccent(option);

            } else if (configKey.equals("LOGO")) {
                setLogo(option);

            } else if (configKey.equals("WIDGET_DATE")) {
                setDate(option);

            } else if (configKey.equals("WIDGET_DATE_LOC")) {
                setDateLoc(option);

            } else if (configKey.equals("WIDGET_BATT")) {
                setBattery(option);

            } else if (configKey.equals("WIDGET_BATT_TYPE")) {
                setBatteryType(option);

            } else if (configKey.equals("WIDGET_BATT_LOC")) {
                setBatteryLoc(option);

            } else {
                Log.w(TAG, "Ignoring unknown config key: " + configKey);
                return false;
            }
            return true;
        }


        private void setSecondSweep(String sweep) {
            Log.i(TAG, "setSecondSweep");
            // Restarting the timer applies the Sweep or Tick schedule now, not after the pending
            // delay.
            oSweep = sweep;
            updateTimer();
            invalidate();
        }

        /**
         * Rebuilds every source whose constructor takes the theme. setAccent rebuilds every source
         * that takes the accent, so THEME and ACCENT can be applied in either order and still end
         * with all sources matching the final pair.
         */
        private void setTheme(String theme) {
            Log.i(TAG, "setTheme");
            oTheme = theme;
            mDial = new Dial(getResources(), oTheme, mIsRound);
            mLogo = new Logo(getResources(), oTheme);
            mHour = new HourHand(getResources(), oAccent, oTheme);
            mMinute = new MinuteHand(getResources(), oAccent, oTheme);
            mDateBack = new DateBack(getResources(), oTheme);
            mBatteryBack = new BatteryBack(getResources(), oTheme);
            mBattHand = new BatteryHand(getResources(), oAccent, oTheme);
            mBattGauge = new BatteryGauge(getResources(), oTheme);
            invalidate();
        }

        private void setAccent(String accent) {
            Log.i(TAG, "setAccent");
            oAccent = accent;
            mDial = new Dial(getResources(), oTheme, mIsRound);
            mDialTicks = new DialTicks(getResources(), oAccent);
            mHour = new HourHand(getResources(), oAccent, oTheme);
            mMinute = new MinuteHand(getResources(), oAccent, oTheme);
            mSecond = new SecondHand(getResources(), oAccent);
            mBattHand = new BatteryHand(getResources(), oAccent, oTheme);
            invalidate();
        }

        /**
         * The logo source does not depend on this option; the option only decides whether onDraw
         * shows the logo.
         */
        private void setLogo(String logo) {
            Log.i(TAG, "setLogo");
            oLogo = logo;
            mLogo = new Logo(getResources(), oTheme);
            invalidate();
        }

        /**
         * Date, date location, battery and battery location only change what onDraw checks on the
         * next frame, so no sources are rebuilt.
         */
        private void setDate(String date) {
            Log.i(TAG, "setDate");
            oDate = date;
            invalidate();
        }

        private void setDateLoc(String dateLoc) {
            Log.i(TAG, "setDateLoc");
            oDateLoc = dateLoc;
            invalidate();
        }

        private void setBattery(String batt) {
            Log.i(TAG, "setBattery");
            oBatt = batt;
            invalidate();
        }

        /**
         * Rebuilds the text plate and gauge sources from the current theme; they are rescaled only
         * once mDialScaled is cleared, as updateUiForConfigDataMap does.
         */
        private void setBatteryType(String battType) {
            Log.i(TAG, "setBatteryType");
            oBattType = battType;
            mBatteryBack = new BatteryBack(getResources(), oTheme);
            mBattGauge = new BatteryGauge(getResources(), oTheme);
            invalidate();
        }

        private void setBatteryLoc(String battLoc) {
            Log.i(TAG, "setBatteryLoc");
            oBattLoc = battLoc;
            invalidate();
        }

        @Override // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            // Listening starts before the startup fetch, so changes made after the connection
            // opens are also applied.
            Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            // Suspension and failure are only logged; no reconnect is attempted here.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        @Override // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }

    }
}
