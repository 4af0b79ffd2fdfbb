package camera.view.support;

import c0.i0_2;
import c0.m2_2;
import c0.s_2;

import java.util.HashSet;
import java.util.Set;

public class CameraCapabilities {

    /**
     * Only zoom, orientation and exposure step are read here, so every Set field stays empty
     * unless filled elsewhere.
     */
    public CameraCapabilities(s_2 cameraChars) {
    i0_2 zoomRange = cameraChars.w();
    zoomSupported = zoomRange.b();
    // The bounds are cast to Integer, so a range of another type throws ClassCastException. They
    // are then stored as float.
    minZoom = (Integer) zoomRange.c().getLower();
    maxZoom = (Integer) zoomRange.c().getUpper();
    sensorOrientation = zoomRange.a();

    m2_2 range = (m2_2) cameraChars.D().f();
    // If no range is available, exposureStep keeps its default of 0.
    if (range != null){
        exposureStep = range.c();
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
