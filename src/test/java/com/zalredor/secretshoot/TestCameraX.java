package com.zalredor.secretshoot;

import java.lang.reflect.Method;

import androidx.camera.camera2.internal.DisplayInfoManager;
import androidx.camera.lifecycle.ProcessCameraProvider;

/**
 * CameraX keeps process-wide state that outlives a Robolectric test: the camera provider (built on
 * the cameras and Application of the test that first asked for it) and the display helper that
 * sizes previews from that Application's display. Tests that start a camera reset both, so each
 * test sees its own cameras and screen.
 */
public final class TestCameraX {
    private TestCameraX() {
    }

    public static void reset() throws Exception {
        ProcessCameraProvider.shutdown().get();
        // The display helper's own test reset (package-private in CameraX).
        Method release = DisplayInfoManager.class.getDeclaredMethod("releaseInstance");
        release.setAccessible(true);
        release.invoke(null);
    }
}
