// Stand-in for the wearable watch-face library (not for the Wear system, which hosts the service):
// a plain Service whose Engine keeps what the host reports and draws a frame through onDraw on
// the canvas of the surface that the host handed to onCreate.
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract Engine onCreateEngine();

    public class Engine {
        private SurfaceHolder mSurfaceHolder;
        private boolean mVisible;
        private boolean mInAmbientMode;

        public void onCreate(SurfaceHolder holder) {
            mSurfaceHolder = holder;
        }

        public void onDestroy() {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void invalidate() {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            try {
                onDraw(canvas, mSurfaceHolder.getSurfaceFrame());
            } finally {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        public boolean isVisible() {
            return mVisible;
        }

        /**
         * The style tells the Wear system how to show its cards and indicators over the face;
         * with no system here, nothing reads it.
         */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}
