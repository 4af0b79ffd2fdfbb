package com.mellavo.cameraxview.controls;

/**
 * Whether videos are recorded with sound.
 */
public enum Audio {
    OFF, ON
}
