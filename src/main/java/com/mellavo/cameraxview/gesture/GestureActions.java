package com.mellavo.cameraxview.gesture;

import android.content.res.TypedArray;

import camera.view.support.Styleables;

/**
 * The gesture actions set in XML with the cameraGesture* attributes; an attribute not set gives
 * NONE.
 */
public class GestureActions {

    private final GestureAction tapAction;
    private final GestureAction longTapAction;
    private final GestureAction pinchAction;
    private final GestureAction scrollHorizontalAction;
    private final GestureAction scrollVerticalAction;

    public GestureActions(TypedArray array) {
        tapAction = read(array, Styleables.CameraView_cameraGestureTap);
        longTapAction = read(array, Styleables.CameraView_cameraGestureLongTap);
        pinchAction = read(array, Styleables.CameraView_cameraGesturePinch);
        scrollHorizontalAction = read(array, Styleables.CameraView_cameraGestureScrollHorizontal);
        scrollVerticalAction = read(array, Styleables.CameraView_cameraGestureScrollVertical);
    }

    private static GestureAction read(TypedArray array, int index) {
        return GestureAction.fromValue(array.getInteger(index, GestureAction.NONE.value));
    }

    public GestureAction getTapAction() {
        return tapAction;
    }

    public GestureAction getLongTapAction() {
        return longTapAction;
    }

    public GestureAction getPinchAction() {
        return pinchAction;
    }

    public GestureAction getScrollHorizontalAction() {
        return scrollHorizontalAction;
    }

    public GestureAction getScrollVerticalAction() {
        return scrollVerticalAction;
    }
}
