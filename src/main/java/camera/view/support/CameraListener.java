/*
 * Base class for camera event callbacks: subclasses must implement onCameraOpened and
 * onCameraError, and every other method is an empty hook that does nothing unless overridden.
 */
package camera.view.support;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.mellavo.cameraxview.CameraException;
import com.mellavo.cameraxview.VideoResult;

import java.io.File;

public abstract class CameraListener {

    /**
     * Receives a CameraCapabilities, whose values are fixed when that object is constructed.
     */
    public abstract void onCameraOpened(CameraCapabilities capabilities);

    public void onCameraClosed() {
    }

    public abstract void onCameraError(CameraException exception);

    public void onPictureTaken(Bitmap bitmap) {
    }

    public void onVideoTaken(VideoResult video) {
    }

    /**
     * onPictureSave gets a File and is separate from onPictureTaken, which gets a Bitmap, so
     * overriding one does not cover the other.
     */
    public void onPictureSave(File picture) {

    }

    public void onPictureShutter() {
    }

    public void onVideoRecordingStart() {
    }

    public void onVideoRecordingEnd() {
    }

    /**
     * The two recording-status overloads are independent: overriding the long version does not
     * receive calls made to the String version, or the reverse.
     */
    public void onVideoRecordingStatus(long duration) { }

    public void onVideoRecordingStatus(String formattedDuration) { }

    public void onAutoFocusStart(PointF point) {
    }

    public void onAutoFocusEnd(boolean successful, PointF point) {
    }

    public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    /**
     * This overload adds the linear zoom; like the three-argument one, it does nothing unless
     * overridden.
     */
    public void onZoomChanged(float newValue, float linearZoom, float[] bounds, PointF[] fingers) {
    }

    public void onExposureCorrectionChanged(float newValue, float[]bounds, PointF[] fingers) {
    }

    public void onWideCameraChanged(boolean newValue) {

    }

    public void onOrientationChanged(int orientation) {
    }

    public void onDisplayOffsetChanged(int displayOffset, boolean sizeChanged) {
    }
}
