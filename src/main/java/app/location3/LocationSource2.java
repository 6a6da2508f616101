package app.location3;

import android.location.Location;

import androidx.annotation.AnyThread;

import app.obtemex.CacheConfig;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.ExperimentalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

public interface LocationSource2 {

    /** Starts watching the providers for the observer named by tag (the first observer starts them). */
    @AnyThread
    boolean startObserveLocation(@NotNull String tag);

    /** Ends the observation of tag; the providers stop when no observer is left. */
    @AnyThread
    void stopObserveLocation(@NotNull String tag);

    @AnyThread
    void setLogTag(@NotNull String logTag);

    @AnyThread
    boolean hasPermission(@NotNull String context);

    Location getLastLocation();

    /**
     * This is a Kotlin suspend signature, and the Location is delivered through continuation.
     */
    @ExperimentalCoroutinesApi
    Object getLocationWithTimeout(boolean enableCachedLocation, Long lastLocedMs,
                                  @NotNull Continuation<? super Location> continuation);

    /**
     * This is a suspend signature like getLocationWithTimeout, driven by cacheConfig instead.
     */
    @ExperimentalCoroutinesApi
    Object getCurrentLocation(@NotNull CacheConfig cacheConfig,
                              @NotNull Continuation<? super Location> continuation);

    Location latestBestLocation(Long lastLocedMs);

    // Default-argument support for latestBestLocation
    final class DefaultImpls {
        /**
         * Supplies the default for latestBestLocation. When bit 0 of mask is set, lastLocedMs was
         * omitted and null is passed instead.
         */
        public static Location latestBestLocation$default(LocationSource2 source, Long lastLocedMs, int mask, Object handler) {
            // A non-null handler marks a super call with defaults, which always throws here.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: latestBestLocation");
            }
            return source.latestBestLocation((mask & 1) != 0 ? null : lastLocedMs);
        }
    }
}
