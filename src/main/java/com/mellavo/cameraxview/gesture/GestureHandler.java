package com.mellavo.cameraxview.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Turns touch events into one gesture. dispatchEvent returns true on the event that completes a
 * gesture step; the gesture, its points and the new value are then read from this handler.
 */
public abstract class GestureHandler {

    /**
     * The view the touches happen on.
     */
    public interface GestureHost {
        Context getContext();

        int getWidth();

        int getHeight();
    }

    protected final GestureHost host;
    private final PointF[] points;
    private Gesture gesture;
    private boolean enabled = true;

    protected GestureHandler(GestureHost host, int pointCount) {
        this.host = host;
        points = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF();
        }
    }

    /**
     * A disabled handler ignores every event.
     */
    public final boolean dispatchEvent(MotionEvent event) {
        if (!enabled) return false;
        return handleTouchEvent(event);
    }

    protected abstract boolean handleTouchEvent(MotionEvent event);

    /**
     * The value after the last gesture step, starting from value and kept within min and max.
     */
    public final float computeClampedValue(float value, float min, float max) {
        float newValue = computeValue(value, min, max);
        if (newValue < min) newValue = min;
        if (newValue > max) newValue = max;
        return newValue;
    }

    protected abstract float computeValue(float value, float min, float max);

    public Gesture getGesture() {
        return gesture;
    }

    protected void setGesture(Gesture gesture) {
        this.gesture = gesture;
    }

    public PointF[] getPoints() {
        return points;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
