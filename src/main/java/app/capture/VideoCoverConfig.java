package app.capture;

import java.io.File;

import app.video4.VideoCompressConfig;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the video cover directory and the injectable compression config provider.
 */
public final class VideoCoverConfig {

    /**
     * A relative path built from the platform separator, for example "video/cover" on Android.
     */
    @NotNull
    public static final String coverDir = "video" + File.separator + "cover";

    @NotNull
    public static final String getCoverDir() {
        return coverDir;
    }

    /**
     * Stays null until injected, and getConfig then falls back to a default.
     */
    public static Function0<VideoCompressConfig> configProvider;


    /**
     * Inject a custom provider for video compression configuration.
     *
     * @param provider  lambda or function reference returning [VideoCompressConfig]
     */
    public static final void setConfigProvider(Function0<VideoCompressConfig> provider) {
        configProvider = provider;
    }

    /**
     * @return [VideoCompressConfig] from the provider, or a default instance.
     */
    @NotNull
    public static final VideoCompressConfig getConfig() {
        Function0<VideoCompressConfig> provider = configProvider;
        VideoCompressConfig config;
        // A provider that returns null is treated as if no provider were set.
        if (provider != null) {
            config = provider.invoke();
            if (config != null) {
                return config;
            }
        }

        // A new default instance is built on every call and is not cached.
        config = new VideoCompressConfig();
        return config;
    }
}
