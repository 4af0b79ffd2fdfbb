/*
 * Captures, once at construction, a camera's exposure-compensation support, range and current
 * index plus its minimum zoom ratio from a CameraX CameraInfo, and exposes them through public
 * fields and final getters. The getters read the fields at call time, so a later write to a public
 * field shows through them, and nothing re-reads the camera after construction.
 */
package camera.view.support;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.ExposureState;
import androidx.camera.core.ZoomState;

import java.util.HashSet;
import java.util.Set;

public class CameraCapabilities {

    /**
     * Only exposure compensation and the minimum zoom ratio are read here, so every Set field
     * stays empty unless filled elsewhere.
     */
    public CameraCapabilities(CameraInfo cameraInfo) {
    ExposureState exposureState = cameraInfo.getExposureState();
    exposureCompensationSupported = exposureState.isExposureCompensationSupported();
    // The compensation range is in integer steps; its lower and upper bounds are widened to float,
    // so a range of -12 to 12 gives -12.0 and 12.0.
    minExposureCompensation = exposureState.getExposureCompensationRange().getLower();
    maxExposureCompensation = exposureState.getExposureCompensationRange().getUpper();
    exposureCompensationIndex = exposureState.getExposureCompensationIndex();

    // getZoomState returns LiveData, and getValue can return null before a value has been posted.
    ZoomState zoomState = cameraInfo.getZoomState().getValue();
    // If no zoom state is available, minZoomRatio keeps its default of 0.
    if (zoomState != null){
        minZoomRatio = zoomState.getMinZoomRatio();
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
    public int exposureCompensationIndex;
    public float minExposureCompensation;
    public float maxExposureCompensation;
    public float minZoomRatio;
    public boolean exposureCompensationSupported;

    public final int getExposureCompensationIndex() {
        return this.exposureCompensationIndex;
    }

    public final float getMaxExposureCompensation() {
        return this.maxExposureCompensation;
    }

    public final float getMinExposureCompensation() {
        return this.minExposureCompensation;
    }

    public final float getMinZoomRatio() {
        return this.minZoomRatio;
    }
}
