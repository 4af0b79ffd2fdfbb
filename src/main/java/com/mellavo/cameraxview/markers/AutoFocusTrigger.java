package com.mellavo.cameraxview.markers;

/**
 * What started an auto focus: a touch gesture, or a call from code.
 */
public enum AutoFocusTrigger {
    GESTURE, METHOD
}
