package com.mellavo.cameraxview.gesture;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A tap, or a long tap when the finger stayed down for the long-press time. Both are reported
 * when the finger lifts near where it touched down.
 */
public class TapGesture extends GestureHandler {

    private final GestureDetector detector;
    private final int touchSlop;
    private boolean notify;
    private float downX;
    private float downY;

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
        touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
    }

    @Override
    protected boolean handleTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        notify = false;
        detector.onTouchEvent(event);
        // Moves handled by another gesture never reach this detector, so a lift far from the
        // touch-down is not a tap.
        if (notify && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            notify = false;
        }
        if (notify) {
            boolean longTap = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
            setGesture(longTap ? Gesture.LONG_TAP : Gesture.TAP);
            getPoints()[0] = new PointF(event.getX(), event.getY());
        }
        return notify;
    }

    @Override
    protected float computeValue(float value, float min, float max) {
        return value;
    }
}
