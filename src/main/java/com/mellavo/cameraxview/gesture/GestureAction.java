package com.mellavo.cameraxview.gesture;

/**
 * What a gesture does. One-shot actions (focus, picture) suit taps; continuous actions (zoom,
 * exposure) suit pinches and scrolls. NONE suits every gesture and turns it off.
 */
public enum GestureAction {
    NONE(0, -1),
    AUTO_FOCUS(1, GestureAction.ONE_SHOT),
    TAKE_PICTURE(2, GestureAction.ONE_SHOT),
    TAKE_PICTURE_SNAPSHOT(3, GestureAction.ONE_SHOT),
    ZOOM(4, GestureAction.CONTINUOUS),
    EXPOSURE_CORRECTION(5, GestureAction.CONTINUOUS);

    static final int ONE_SHOT = 0;
    static final int CONTINUOUS = 1;

    /** The value of this action in the cameraGesture* attributes. */
    final int value;
    final int type;

    GestureAction(int value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * The action for an attribute value; values with no action here give NONE.
     */
    static GestureAction fromValue(int value) {
        for (GestureAction action : values()) {
            if (action.value == value) return action;
        }
        return NONE;
    }
}
