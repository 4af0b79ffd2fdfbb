package com.mellavo.cameraxview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A tap, or a long tap when the finger stayed down for the long-press time. Both are reported
 * when the finger lifts, at the place it touched.
 */
public class TapGesture extends GestureHandler {

    private final GestureDetector detector;
    private boolean notify;

    public TapGesture(GestureHost host) {
        super(host, 1);
        detector = new GestureDetector(host.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notify = true;
                return true;
            }
        });
        detector.setIsLongpressEnabled(false);
    }

    @Override
    protected boolean handleTouchEvent(MotionEvent event) {
        notify = false;
        detector.onTouchEvent(event);
        if (notify) {
            boolean longTap = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
            setGesture(longTap ? Gesture.LONG_TAP : Gesture.TAP);
            getPoints()[0].set(event.getX(), event.getY());
        }
        return notify;
    }

    @Override
    protected float computeValue(float value, float min, float max) {
        return value;
    }
}
