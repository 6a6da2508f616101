/*
 * Declares a location source that adds and removes listener updates, names its provider, and
 * fetches one location given a cache setting and timeout.
 */
package app.location3;

import android.location.Location;
import android.location.LocationListener;

import app.obtemex.CacheConfig;
import app.obtemex.LocationRequestConfig;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface LocationProvider {

    void removeLocationUpdates2(@NotNull LocationListener listener);

    boolean requestLocationUpdates(@NotNull LocationRequestConfig requestConfig,
                                   @NotNull LocationListener listener);

    @NotNull
    String getProviderName();

    /**
     * Follows Kotlin's suspend convention, delivering the location through the continuation.
     */
    Object requestLocation(@NotNull CacheConfig cacheConfig, long timeoutMs,
                           @NotNull Continuation<? super Location> continuation);
}
