/*
 * Holds the location-monitoring settings. Most getters read the shared ConfigHolder on every call:
 * accuracy, interval, valid duration, strategy and the enable flag. Two pure lookups turn an
 * accuracy level from 0 to 3 into a polling interval and a distance threshold. The static
 * initializer creates the singleton and then builds defaultConfig and fallbackConfig from the
 * accuracy level read at class-load time. Those two objects therefore keep the values from the
 * moment the class is first loaded, while the getters keep returning live config values.
 */
package app.obtemex;

import androidx.annotation.IntRange;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import app.config4.ConfigHolder;

public final class LocationConfigs {

    @NotNull public static final LocationConfigs INSTANCE;

    public static final long DEFAULT_TIMEOUT_NANOS;

    public static final long FALLBACK_TIMEOUT_NANOS;

    @NotNull public static final LocationRequestConfig defaultConfig;

    @NotNull public static final CacheConfig fallbackConfig;


    @IntRange(from = 0, to = 3)
    public final int getAccuracyLevel() {
        // The config value is cast to int before the range check, so the check sees the truncated
        // value.
        int setting = (int) ConfigHolder.INSTANCE.getConfigManager().getConfig().getLocationMonitorConfig().getAccuracy();
        int it = setting;
        // Any value outside 0 to 3, such as -1 or 7, falls back to level 3, which has the shortest
        // interval and the tightest threshold.
        boolean inRange = it >= 0 && it < 4;
        return inRange ? setting : 3;
    }

    @NotNull
    public final LocationRequestConfig getDefaultConfig() {
        return defaultConfig;
    }

    @NotNull
    public final CacheConfig getFallbackConfig() {
        return fallbackConfig;
    }

    public final long getDefaultTimeoutNanos() {
        return DEFAULT_TIMEOUT_NANOS;
    }

    /**
     * The result is passed to LocationRequestConfig as minUpdateIntervalMs. Levels 0, 1 and any
     * unknown level give 10000, level 2 gives 5000 and level 3 gives 2500.
     */
    public final long getIntervalForLevel(int level) {
        switch(level) {
            case 0:
                return 10000L;
            case 1:
                return 10000L;
            case 2:
                return 5000L;
            case 3:
                return 2500L;
            default:
                return 10000L;
        }
    }

    public final long getInterval() {
        return ConfigHolder.INSTANCE.getConfigManager().getConfig().getLocationMonitorConfig().getTime_strategy().getInterval();
    }

    /**
     * The result is passed to LocationRequestConfig as minUpdateDistanceMeter. Levels 0, 1 and any
     * unknown level give 10, level 2 gives 5 and level 3 gives 1.
     */
    public final float getAccuracyThreshold(int level) {
        float threshold;
        switch(level) {
            case 0:
                threshold = 10.0F;
                break;
            case 1:
                threshold = 10.0F;
                break;
            case 2:
                threshold = 5.0F;
                break;
            case 3:
                threshold = 1.0F;
                break;
            default:
                threshold = 10.0F;
        }

        return threshold;
    }

    public final long getValidDuration() {
        return ConfigHolder.INSTANCE.getConfigManager().getConfig().getLocationMonitorConfig().getValidDurationSec();
    }

    public final int getStrategy() {
        return (int) ConfigHolder.INSTANCE.getConfigManager().getConfig().getLocationMonitorConfig().getStrategy();
    }

    public final boolean isEnabled() {
        return ConfigHolder.INSTANCE.getConfigManager().getConfig().getLocationMonitorConfig().getEnable();
    }

    static {
        LocationConfigs instance = new LocationConfigs();
        INSTANCE = instance;
        // Both timeouts come to 20 seconds, which is 20,000,000,000 nanoseconds, written once in
        // seconds and once in milliseconds.
        DEFAULT_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(20L);
        FALLBACK_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(20000L);
        int accuracyLevel = INSTANCE.getAccuracyLevel();
        defaultConfig = new LocationRequestConfig(accuracyLevel, instance.getIntervalForLevel(accuracyLevel), instance.getAccuracyThreshold(accuracyLevel));
        // The accuracy level is read a second time, so fallbackConfig uses whatever the config
        // holds at this moment.
        accuracyLevel = INSTANCE.getAccuracyLevel();
        long interval = instance.getIntervalForLevel(accuracyLevel);
        float threshold = instance.getAccuracyThreshold(accuracyLevel);
        // Wraps the same level, interval and threshold as the default config, with the leading
        // flag set to true.
        fallbackConfig = new CacheConfig(true, accuracyLevel, interval, threshold);
    }
}
