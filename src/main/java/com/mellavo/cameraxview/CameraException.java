package com.mellavo.cameraxview;

/**
 * A camera failure reported to listeners. The reason tells what failed: 1 starting the camera,
 * 2 starting the preview, 3 camera disconnected, 4 taking a picture, 5 recording a video.
 */
public class CameraException extends Exception {

    private final int reason;

    public CameraException(int reason) {
        this.reason = reason;
    }

    public CameraException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    /**
     * Same value as getReason().
     */
    public int getCode() {
        return reason;
    }
}
