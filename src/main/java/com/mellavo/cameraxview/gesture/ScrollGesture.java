package com.mellavo.cameraxview.gesture;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One-finger scroll, horizontal or vertical as decided by its first movement. Scrolling across
 * the whole view moves the value through its whole range; right and up increase it. Each step
 * gives the value at the start of the scroll plus the whole distance so far, so small moves add
 * up even where the value is applied in whole steps.
 */
public class ScrollGesture extends GestureHandler {

    private final GestureDetector detector;
    private boolean notify;
    private boolean started;
    private boolean hasStartValue;
    private float startValue;
    private float fraction;

    public ScrollGesture(GestureHost host) {
        super(host, 2);
        detector = new GestureDetector(host.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null) return false;
                if (!started) {
                    started = true;
                    setGesture(Math.abs(distanceX) >= Math.abs(distanceY)
                            ? Gesture.SCROLL_HORIZONTAL : Gesture.SCROLL_VERTICAL);
                    getPoints()[0] = new PointF(e1.getX(), e1.getY());
                }
                getPoints()[1] = new PointF(e2.getX(), e2.getY());
                if (getGesture() == Gesture.SCROLL_HORIZONTAL) {
                    fraction += -distanceX / Math.max(1, ScrollGesture.this.host.getWidth());
                } else {
                    fraction += distanceY / Math.max(1, ScrollGesture.this.host.getHeight());
                }
                notify = true;
                return true;
            }
        });
        detector.setIsLongpressEnabled(false);
    }

    @Override
    protected boolean handleTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            started = false;
            hasStartValue = false;
            fraction = 0f;
        }
        notify = false;
        detector.onTouchEvent(event);
        return notify;
    }

    @Override
    protected float computeValue(float value, float min, float max) {
        if (!hasStartValue) {
            hasStartValue = true;
            startValue = value;
        }
        return startValue + fraction * (max - min);
    }
}
