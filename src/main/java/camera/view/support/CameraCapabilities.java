package camera.view.support;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.ExposureState;
import androidx.camera.core.ZoomState;

import java.util.HashSet;
import java.util.Set;

public class CameraCapabilities {

    /**
     * Only zoom, orientation and exposure step are read here, so every Set field stays empty
     * unless filled elsewhere.
     */
    public CameraCapabilities(CameraInfo cameraChars) {
    ExposureState zoomRange = cameraChars.getExposureState();
    zoomSupported = zoomRange.isExposureCompensationSupported();
    // The bounds are cast to Integer, so a range of another type throws ClassCastException. They
    // are then stored as float.
    minZoom = (Integer) zoomRange.getExposureCompensationRange().getLower();
    maxZoom = (Integer) zoomRange.getExposureCompensationRange().getUpper();
    sensorOrientation = zoomRange.getExposureCompensationIndex();

    ZoomState range = (ZoomState) cameraChars.getZoomState().getValue();
    // If no range is available, exposureStep keeps its default of 0.
    if (range != null){
        exposureStep = range.getMinZoomRatio();
    }
    }

    public Set focusModes = new HashSet<>(5);
    public Set flashModes = new HashSet<>(4);
    public Set facings = new HashSet<>(2);
    public Set pictureSizes = new HashSet<>(15);
    public Set videoSizes = new HashSet<>(5);
    public Set previewSizes = new HashSet<>(4);
    public Set whiteBalanceModes = new HashSet<>(3);
    public Set aspectRatios = new HashSet<>(2);
    public int sensorOrientation;
    public float minZoom;
    public float maxZoom;
    public float exposureStep;
    public boolean zoomSupported;

    public final int getSensorOrientation() {
        return this.sensorOrientation;
    }

    public final float getMaxZoom() {
        return this.maxZoom;
    }

    public final float getMinZoom() {
        return this.minZoom;
    }

    public final float getExposureStep() {
        return this.exposureStep;
    }
}
