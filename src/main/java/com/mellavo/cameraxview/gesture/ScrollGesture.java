package com.mellavo.cameraxview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One-finger scroll, horizontal or vertical as decided by its first movement. Scrolling across
 * the whole view moves the value through its whole range; right and up increase it.
 */
public class ScrollGesture extends GestureHandler {

    private final GestureDetector detector;
    private boolean notify;
    private boolean started;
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
                    getPoints()[0].set(e1.getX(), e1.getY());
                }
                getPoints()[1].set(e2.getX(), e2.getY());
                if (getGesture() == Gesture.SCROLL_HORIZONTAL) {
                    fraction = -distanceX / Math.max(1, ScrollGesture.this.host.getWidth());
                } else {
                    fraction = distanceY / Math.max(1, ScrollGesture.this.host.getHeight());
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
        }
        notify = false;
        detector.onTouchEvent(event);
        return notify;
    }

    @Override
    protected float computeValue(float value, float min, float max) {
        return value + fraction * (max - min);
    }
}
