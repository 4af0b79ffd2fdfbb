package overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.core.CameraEffect;
import androidx.camera.view.PreviewView;

import camera.view.support.Styleables;

/**
 * Holds the camera view's children marked with layout_drawOnPreview, layout_drawOnVideoSnapshot
 * or layout_drawOnPictureSnapshot. While an effect from createEffect is in use, these children
 * are drawn into the camera frames themselves, so they show in the preview and are recorded.
 */
public class OverlayLayout extends FrameLayout {

    /** How often the children are drawn again for the frames. */
    private static final long REFRESH_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private OverlayProcessor processor;
    private PreviewView previewView;
    private Bitmap bitmap;
    private int version;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            drawOverlay();
            mainHandler.postDelayed(this, REFRESH_MS);
        }
    };

    public OverlayLayout(Context context) {
        super(context);
    }

    /**
     * A new effect that draws the overlay children into the preview and video frames, and into
     * pictures when a child asks for it. Replaces any effect made before.
     */
    public CameraEffect createEffect(PreviewView previewView) {
        release();
        this.previewView = previewView;
        int targets = CameraEffect.PREVIEW | CameraEffect.VIDEO_CAPTURE;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).drawOnPictureSnapshot) {
                targets |= CameraEffect.IMAGE_CAPTURE;
            }
        }
        processor = new OverlayProcessor(this);
        mainHandler.post(refresh);
        return new OverlayEffect(targets, processor);
    }

    public void release() {
        mainHandler.removeCallbacks(refresh);
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    private void drawOverlay() {
        int width = previewView.getWidth();
        int height = previewView.getHeight();
        if (width <= 0 || height <= 0) return;
        synchronized (lock) {
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                child.draw(canvas);
                canvas.restore();
            }
            version++;
        }
    }

    /**
     * Runs with the latest drawing of the children, under the lock that keeps it from changing
     * meanwhile; the version grows with every new drawing. Does nothing before the first one.
     */
    void withOverlay(OverlayConsumer consumer) {
        synchronized (lock) {
            if (bitmap != null) consumer.accept(bitmap, version);
        }
    }

    interface OverlayConsumer {
        void accept(Bitmap bitmap, int version);
    }

    public boolean isOverlay(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams && ((LayoutParams) params).drawsOnFrames();
    }

    public boolean isOverlayAttrs(AttributeSet attrs) {
        if (attrs == null) return false;
        return new LayoutParams(getContext(), attrs).drawsOnFrames();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean drawOnPreview;
        public boolean drawOnPictureSnapshot;
        public boolean drawOnVideoSnapshot;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CameraView_Layout);
            drawOnPreview = a.getBoolean(Styleables.CameraView_Layout_layout_drawOnPreview, false);
            drawOnPictureSnapshot = a.getBoolean(Styleables.CameraView_Layout_layout_drawOnPictureSnapshot, false);
            drawOnVideoSnapshot = a.getBoolean(Styleables.CameraView_Layout_layout_drawOnVideoSnapshot, false);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        boolean drawsOnFrames() {
            return drawOnPreview || drawOnPictureSnapshot || drawOnVideoSnapshot;
        }
    }

    private static class OverlayEffect extends CameraEffect {
        OverlayEffect(int targets, OverlayProcessor processor) {
            super(targets, processor.executor, processor, new androidx.core.util.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }
}
