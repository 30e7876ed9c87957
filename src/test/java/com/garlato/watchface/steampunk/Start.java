package com.garlato.watchface.steampunk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.wearable.NodeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The project's start (mvn test -Dtest=Start): Robolectric does the hosts' part. As Android it
 * opens the companion with the watch's node id; as the Wear system it creates the watch face,
 * hands it a round surface, sends a battery broadcast, makes it visible, then ambient. What the
 * phone and the watch show is written to PNG files under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final String EXTRA_PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    @Test
    public void start() throws IOException {
        // The hosts' clock reads the time now, so the face shows it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AnalogWatchFaceCompanionConfigActivity phone = openCompanion(NodeApi.LOCAL_NODE_ID);
        View screen = phone.getWindow().getDecorView();
        Bitmap phoneShot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(phoneShot));
        write(phoneShot, "start-phone.png");

        Bitmap surface = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        AnalogWatchFaceService.Engine watch = startWatchFace(surface, true, new Bundle());
        write(surface, "start-watch.png");
        watch.onAmbientModeChanged(true);
        idle();
        write(surface, "start-watch-ambient.png");
    }

    /**
     * Opens the companion as Android does, with the watch's node id, or from the launcher when
     * peerId is null.
     */
    static AnalogWatchFaceCompanionConfigActivity openCompanion(String peerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                AnalogWatchFaceCompanionConfigActivity.class);
        if (peerId != null) {
            intent.putExtra(EXTRA_PEER_ID, peerId);
        }
        AnalogWatchFaceCompanionConfigActivity activity =
                Robolectric.buildActivity(AnalogWatchFaceCompanionConfigActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the watch face as the Wear system does: engine, surface, insets, properties, a
     * battery broadcast, then visible.
     */
    static AnalogWatchFaceService.Engine startWatchFace(Bitmap surface, boolean round, Bundle properties) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(batteryChanged(57, 100));
        AnalogWatchFaceService service = Robolectric.setupService(AnalogWatchFaceService.class);
        AnalogWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(new BitmapSurfaceHolder(surface));
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onPropertiesChanged(properties);
        engine.onVisibilityChanged(true);
        idle();
        return engine;
    }

    static Intent batteryChanged(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }

    /**
     * The surface that the Wear system hands to the engine, drawn into a bitmap here.
     */
    static class BitmapSurfaceHolder implements SurfaceHolder {
        private final Bitmap mBitmap;

        BitmapSurfaceHolder(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(mBitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
