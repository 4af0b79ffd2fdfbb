package com.mellavo.cameraxview.controls;

/**
 * Video encoder choice, as named by the cameraVideoCodec attribute.
 */
public enum VideoCodec {
    DEVICE_DEFAULT, H_263, H_264
}
