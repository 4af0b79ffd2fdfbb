package com.mellavo.cameraxview.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Two-finger pinch. Each step multiplies the value by how much the fingers spread or closed.
 */
public class PinchGesture extends GestureHandler {

    private final ScaleGestureDetector detector;
    private boolean notify;
    private float factor = 1f;

    public PinchGesture(GestureHost host) {
        super(host, 2);
        setGesture(Gesture.PINCH);
        detector = new ScaleGestureDetector(host.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                notify = true;
                factor = detector.getScaleFactor();
                return true;
            }
        });
        detector.setQuickScaleEnabled(false);
    }

    @Override
    protected boolean handleTouchEvent(MotionEvent event) {
        notify = false;
        detector.onTouchEvent(event);
        if (notify && event.getPointerCount() > 1) {
            getPoints()[0] = new PointF(event.getX(0), event.getY(0));
            getPoints()[1] = new PointF(event.getX(1), event.getY(1));
        }
        return notify;
    }

    @Override
    protected float computeValue(float value, float min, float max) {
        return value * factor;
    }
}
