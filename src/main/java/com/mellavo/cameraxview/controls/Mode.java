package com.mellavo.cameraxview.controls;

/**
 * What the camera is set up for: pictures, videos, or both at once.
 */
public enum Mode {
    PICTURE, VIDEO, BOTH
}
