package display;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.concurrent.Semaphore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display, for tests only. Robolectric's SurfaceView has no surface: its
 * holder hands out no Canvas and never reports one. Here a 320x480 surface is created when the view
 * is attached to a window, and every frame is drawn into one Bitmap. Like a screen
 * refresh, a frame is only taken when the test asks for it, so the game advances frame by frame.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 480;

    private final Display display = new Display();

    @Implementation
    @Override
    public SurfaceHolder getHolder() {
        return display;
    }

    @Implementation
    @Override
    public void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : display.getCallbacks()) {
            callback.surfaceCreated(display);
            callback.surfaceChanged(display, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        }
    }

    /**
     * Lets n more frames be drawn and waits (5 s at most) until they are shown and the drawing thread
     * waits for the next one or has ended. Returns the canvas, which holds the last frame.
     */
    public Canvas frames(int n) {
        return display.frames(n);
    }

    static class Display extends FakeSurfaceHolder {
        private final Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        private final Semaphore refresh = new Semaphore(0);
        private int posted = 0;
        private volatile Thread drawer;

        @Override
        public Canvas lockCanvas() {
            drawer = Thread.currentThread();
            refresh.acquireUninterruptibly();
            shadowOf(canvas).resetCanvasHistory();
            return canvas;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // This stub ignores the dirty rectangle and hands out the whole 320x480 canvas, unlike
            // Android, which locks only that region.
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas c) {
            posted++;
            notifyAll();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, WIDTH, HEIGHT);
        }

        synchronized Canvas frames(int n) {
            int target = posted + n;
            refresh.release(n);
            long end = System.currentTimeMillis() + 5000;
            try {
                while ((posted < target || drawer.isAlive() && !refresh.hasQueuedThreads())
                        && System.currentTimeMillis() < end)
                    wait(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return canvas;
        }
    }
}
