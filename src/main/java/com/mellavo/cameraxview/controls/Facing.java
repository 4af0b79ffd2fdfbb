package com.mellavo.cameraxview.controls;

/**
 * The camera lens in use.
 */
public enum Facing {
    BACK, FRONT
}
