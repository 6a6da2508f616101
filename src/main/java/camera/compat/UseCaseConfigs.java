/*
 * Static readers for the options of a UseCaseConfig, each taking the config first. Most come in
 * pairs: the plain getter calls retrieveOption with no fallback, while the OrDefault form returns
 * the caller's value when the option is absent. The camera selector is read through a key declared
 * in this class rather than one taken from UseCaseConfig.
 */
package camera.compat;

import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

public final class UseCaseConfigs<T extends UseCase> {

    /** The use case's camera selector option, under CameraX's key (CameraX 1.5's UseCaseConfig no longer declares it). */
    public static final Config.Option<CameraSelector> OPTION_CAMERA_SELECTOR =
            Config.Option.create("camerax.core.useCase.cameraSelector", CameraSelector.class);

    @NonNull
    public static CaptureConfig.OptionUnpacker getCaptureUnpacker(
            UseCaseConfig<?> useCaseConfig) {
        // No fallback is given, so the NonNull mark holds only when the option was actually set on
        // the config.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER);
    }

    @Nullable
    public static CaptureConfig.OptionUnpacker getCaptureUnpackerOrDefault(
            UseCaseConfig<?> useCaseConfig,
            @Nullable CaptureConfig.OptionUnpacker defaultValue) {
        // Returns defaultValue, which may be null, when the config has no capture unpacker.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, defaultValue);
    }

    @NonNull
    public static SessionConfig getDefaultSessionConfig(UseCaseConfig<?> useCaseConfig) {
        // Same no-fallback lookup for the default session config; use the OrDefault form when it
        // may be missing.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG);
    }

    @Nullable
    public static SessionConfig getDefaultSessionConfigOrDefault(
            UseCaseConfig<?> useCaseConfig,
            @Nullable SessionConfig defaultValue) {
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, defaultValue);
    }

    @NonNull
    public static CaptureConfig getDefaultCaptureConfig(UseCaseConfig<?> useCaseConfig) {
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG);
    }

    @Nullable
    public static CaptureConfig getDefaultCaptureConfigOrDefault(
            UseCaseConfig<?> useCaseConfig,
            @Nullable CaptureConfig defaultValue) {
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, defaultValue);
    }

    @NonNull
    public static SessionConfig.OptionUnpacker getSessionUnpacker(UseCaseConfig<?> config) {
        return config.retrieveOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER);
    }

    @Nullable
    public static SessionConfig.OptionUnpacker getSessionUnpackerOrDefault(
            UseCaseConfig<?> useCaseConfig,
            @Nullable SessionConfig.OptionUnpacker defaultValue) {
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, defaultValue);
    }

    @NonNull
    public static Range<Integer> getTargetFrameRate(UseCaseConfig<?> useCaseConfig) {
        // Returns the stored Range as is; an absent option gets no fallback in this form.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_TARGET_FRAME_RATE);
    }

    @Nullable
    public static Range<Integer> getTargetFrameRateOrDefault(
            UseCaseConfig<?> useCaseConfig,
            @Nullable Range<Integer> defaultValue) {
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_TARGET_FRAME_RATE, defaultValue);
    }

    @NonNull
    public static CameraSelector getCameraSelector(UseCaseConfig<?> useCaseConfig) {
        // Reads through OPTION_CAMERA_SELECTOR, so a value is found only if the config stored its
        // selector under that same id and CameraSelector class.
        return useCaseConfig.retrieveOption(OPTION_CAMERA_SELECTOR);
    }

    @Nullable
    public static CameraSelector getCameraSelectorOrDefault(
            UseCaseConfig<?> useCaseConfig,
            @Nullable CameraSelector defaultValue) {
        return useCaseConfig.retrieveOption(OPTION_CAMERA_SELECTOR, defaultValue);
    }

    @NonNull
    public static UseCaseConfigFactory.CaptureType getCaptureType(UseCaseConfig<?> useCaseConfig) {
        // Capture type has only this no-fallback form, so the option must be present.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_CAPTURE_TYPE);
    }

    public static int getSurfaceOccupancyPriority(UseCaseConfig<?> useCaseConfig) {
        // The stored Integer is unboxed, and this form has no int fallback for a missing option.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY);
    }

    public static int getSurfaceOccupancyPriorityOrDefault(
            UseCaseConfig<?> useCaseConfig,
            int defaultValue) {
        // The int default is boxed for the lookup and the result unboxed again; e.g. passing 0
        // returns 0 when no priority was set.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, defaultValue);
    }

    public static boolean isZslDisabled(UseCaseConfig<?> useCaseConfig, boolean defaultValue) {
        // The caller decides what absence means; e.g. passing false returns false when the config
        // has no ZSL option.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_ZSL_DISABLED, defaultValue);
    }

    public static boolean isHighResolutionDisabled(UseCaseConfig<?> useCaseConfig,
            boolean defaultValue) {
        // Same pattern as isZslDisabled, applied to the high-resolution option.
        return useCaseConfig.retrieveOption(UseCaseConfig.OPTION_HIGH_RESOLUTION_DISABLED, defaultValue);
    }
}
