/*
 * Static helpers that take a CameraInternal as their first argument and either read from it or
 * answer in its place. The getters return the camera's internal info and control under their
 * public CameraX types. Several helpers ignore the camera entirely: isSupported always returns
 * true, getEmptyConfig returns the default config, and the two setters have empty bodies, so they
 * change nothing.
 */
package camera.compat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.CameraConfigs;
import androidx.camera.core.impl.CameraInternal;

import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Static forms of {@link CameraInternal} members.
 */
public final class CameraInternals {

    @NonNull
    public static CameraInfo getCameraInfo(CameraInternal cameraInternal) {
        return cameraInternal.getCameraInfoInternal();
    }

    @NonNull
    public static CameraControl getCameraControl(CameraInternal cameraInternal) {
        return cameraInternal.getCameraControlInternal();
    }

    @NonNull
    public static LinkedHashSet<CameraInternal> toLinkedSet(CameraInternal cameraInternal) {
        // Builds a fresh one-element LinkedHashSet on each call, so a caller may add to or clear
        // it without touching any other caller's set.
        return new LinkedHashSet<>(Collections.singleton(cameraInternal));
    }

    @NonNull
    public static CameraConfig getEmptyConfig(CameraInternal cameraInternal) {
        // The camera is ignored; every call returns CameraConfigs.defaultConfig().
        return CameraConfigs.defaultConfig();
    }

    public static boolean isFrontFacing(CameraInternal cameraInternal) {
        // Reads the lens facing from the public CameraInfo; only LENS_FACING_FRONT gives true, so
        // back and external lenses both give false.
        int lensFacing = cameraInternal.getCameraInfo().getLensFacing();
        return lensFacing == CameraSelector.LENS_FACING_FRONT;
    }

    public static boolean isSupported(CameraInternal cameraInternal) {
        return true;
    }

    public static void setEnabled(CameraInternal cameraInternal, boolean isEnabled) {
    }

    public static void setCameraConfig(CameraInternal cameraInternal,
            @Nullable CameraConfig cameraConfig) {
    }
}
