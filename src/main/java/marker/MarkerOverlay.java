package marker;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds marker views over the camera preview, one per marker type (1 = auto focus), and moves a
 * marker's view so that it is centred on the point where its event happened.
 */
public class MarkerOverlay extends FrameLayout {

    private final SparseArray<View> views = new SparseArray<>();

    public MarkerOverlay(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    /**
     * Replaces the marker of this type; null just removes the old one.
     */
    public void attachMarker(int type, AutoFocusMarker marker) {
        View old = views.get(type);
        if (old != null) {
            removeView(old);
            views.remove(type);
        }
        if (marker != null) {
            View view = marker.onAttach(getContext(), this);
            views.put(type, view);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void showPoints(int type, PointF[] points) {
        View view = views.get(type);
        if (view == null || points == null || points.length == 0) return;
        view.clearAnimation();
        view.setTranslationX(points[0].x - view.getWidth() / 2f);
        view.setTranslationY(points[0].y - view.getHeight() / 2f);
    }
}
