package com.mellavo.cameraxview.gesture;

/**
 * The touch gestures the camera view recognises.
 */
public enum Gesture {
    PINCH(GestureAction.CONTINUOUS),
    TAP(GestureAction.ONE_SHOT),
    LONG_TAP(GestureAction.ONE_SHOT),
    SCROLL_HORIZONTAL(GestureAction.CONTINUOUS),
    SCROLL_VERTICAL(GestureAction.CONTINUOUS);

    private final int type;

    Gesture(int type) {
        this.type = type;
    }

    public boolean isAssignableTo(GestureAction action) {
        return action == GestureAction.NONE || action.type == type;
    }
}
