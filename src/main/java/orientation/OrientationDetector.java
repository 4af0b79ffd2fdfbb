package orientation;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, in steps of 90 degrees, and how the display is rotated.
 */
public class OrientationDetector {

    public interface OrientationListener {
        /**
         * @param displayOffset  display rotation in degrees
         * @param sizeChanged    true when width and height swapped (a 90 degree turn)
         */
        void onDisplayOffsetChanged(int displayOffset, boolean sizeChanged);

        void onDeviceOrientationChanged(int deviceOrientation);
    }

    private final OrientationListener listener;
    private final OrientationEventListener sensorListener;
    private final DisplayManager displayManager;
    private final DisplayManager.DisplayListener displayListener;
    private int deviceOrientation = -1;
    private int displayOffset = -1;
    private boolean enabled;

    public OrientationDetector(Context context, OrientationListener callback) {
        listener = callback;
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        sensorListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                setDeviceOrientation(((degrees + 45) / 90 * 90) % 360);
            }
        };
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (displayId == Display.DEFAULT_DISPLAY) checkDisplayOffset();
            }
        };
    }

    /**
     * Starts following. The device is taken to be at the given Surface rotation until the sensor
     * reports otherwise; the requested orientation is applied by the listener.
     */
    public void enable(int requestOrientation, int deviceRotation) {
        if (enabled) return;
        enabled = true;
        setDeviceOrientation(deviceRotation * 90);
        checkDisplayOffset();
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
        displayManager.registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
    }

    public void disable() {
        if (!enabled) return;
        enabled = false;
        sensorListener.disable();
        displayManager.unregisterDisplayListener(displayListener);
        deviceOrientation = -1;
        displayOffset = -1;
    }

    private void setDeviceOrientation(int orientation) {
        if (orientation != deviceOrientation) {
            deviceOrientation = orientation;
            listener.onDeviceOrientationChanged(orientation);
        }
    }

    private void checkDisplayOffset() {
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) return;
        int offset = display.getRotation() * 90;
        if (offset != displayOffset) {
            boolean sizeChanged = displayOffset != -1 && Math.abs(offset - displayOffset) % 180 != 0;
            displayOffset = offset;
            listener.onDisplayOffsetChanged(offset, sizeChanged);
        }
    }
}
