/*
 * Gets device positions from one platform location provider, either as a single suspended fix or
 * as continuous listener updates. Both entry points check the subclass's permission, the lazily
 * obtained LocationManager, whether location is enabled and whether providerName is enabled before
 * registering anything. Every registration is posted to LooperProvider's thread, so the listener
 * overload has a Looper to deliver on. A single request is answered from the last known fix when
 * caching is allowed. Otherwise it waits for the first update, a disabled provider, a registration
 * failure or the timeout, and it removes its listener on each of those outcomes.
 */
package app.location2

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.location.LocationManagerCompat
import app.common.LazyFactory
import app.obtemex.CacheConfig
import app.obtemex.LocationRequestConfig
import app.location3.LocationProvider
import app.log.LoggerFacade
import app.AppContextHolder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import permission.PermissionUtils

/**
 * 定位提供者基类
 *
 */
abstract class BaseLocationProvider : LocationProvider {

    /**
     * Tag passed to each LoggerFacade call made by this class and by the file's top-level helpers.
     */
    abstract val logTag: String

    /**
     * Permission checked through PermissionUtils before a single fix or continuous updates are
     * requested; without it both entry points give up at once.
     */
    abstract val permission: String

    /**
     * Resolved on first access; holds null when the system service is missing or is not a
     * LocationManager, and every caller treats null as failure.
     */
    protected val locationManager = LazyFactory.create {
        (AppContextHolder.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
    }

    /**
     * Removes a listener that was registered through requestLocationUpdates; does nothing when no
     * LocationManager is available.
     */
    override fun removeLocationUpdates2(locationListener: LocationListener) {
        locationManager.value?.removeUpdates(locationListener)
    }

    override suspend fun requestLocation(
        cacheConfig: CacheConfig,
        timeoutMs: Long
    ): Location? {
        LoggerFacade.debug(logTag) { "obtainSingleLocation() >>> " }

        val context = AppContextHolder.applicationContext

        // 检查权限
        if (!PermissionUtils.hasPermission(context, permission)) {
            return null
        }
        // 检查并获取LocationManager
        val locationManager = this.locationManager.value ?: return null
        // The cached fix is checked before the enabled checks below, so with caching allowed a
        // stored fix is returned even while location is switched off.
        if (cacheConfig.isAllowCache) {
            val lastBestLocation: Location? = locationManager.getMatchedLastLocationSafely(
                provider = providerName,
                logTag = logTag
            )
            // 获取该Provider最后一次获取的Location
            if (lastBestLocation != null) {
                return lastBestLocation
            }
        }
        // 定位服务或该Provider未开启时返回null
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            return null
        }
        if (!locationManager.isProviderEnabled(providerName)) {
            return null
        }

        return requestLocationUpdateWithTimeout(
            manager = locationManager,
            cacheConfig = cacheConfig,
            provider = providerName,
            timeoutMs = timeoutMs
        )
    }

    /**
     * With timeoutMs = 5000 this yields null if no fix arrives within five seconds, while 0 or a
     * negative value waits without limit.
     */
    private suspend fun requestLocationUpdateWithTimeout(
        manager: LocationManager,
        cacheConfig: CacheConfig,
        provider: String,
        timeoutMs: Long
    ): Location? {
        // 未设置超时时间时不限时等待
        if (timeoutMs <= 0) {
            return requestSingleUpdate(manager, cacheConfig, provider)
        }

        return try {
            withTimeout(timeoutMs) {
                requestSingleUpdate(manager, cacheConfig, provider)
            }
        } catch (e: TimeoutCancellationException) {
            // Only the timeout is turned into null; cancellation of the calling coroutine is a
            // different CancellationException and still propagates.
            LoggerFacade.error(logTag) {
                "requestLocationUpdateWithTimeout() >>> timeout[$timeoutMs] or cancel while fetching Location:$e"
            }
            null
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun requestSingleUpdate(
        manager: LocationManager,
        cacheConfig: CacheConfig,
        provider: String,
    ): Location? {
        // suspendCancellableCoroutine completes through resumeAndUnregister on the first fix, when
        // the provider is disabled, or when registration throws. Cancellation removes the listener.
        return suspendCancellableCoroutine { continuation ->
            val locationListener: LocationListener = object : LocationListener {
                // Only the first fix is used: the listener is removed and the coroutine resumes
                // with that location.
                override fun onLocationChanged(location: Location) {
                    resumeAndUnregister(continuation, location, manager, this)
                }

                // Enabling the provider and status changes leave the pending request untouched.
                override fun onProviderEnabled(provider: String) {
                }

                // A provider switched off mid-request ends the wait with null instead of letting
                // it run until the timeout.
                override fun onProviderDisabled(provider: String) {
                    resumeAndUnregister(continuation, null, manager, this)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }
            }
            // Removal on cancellation is posted to LooperProvider too, so it runs after a
            // registration posted before it.
            continuation.invokeOnCancellation { LooperProvider.post { manager.removeUpdates(locationListener) } }
            LooperProvider.post {
                // Skips registration when the coroutine was cancelled before this posted block
                // ran, so no listener is left registered.
                if (!continuation.isActive) return@post
                manager.requestLocationUpdatesSafely(
                    RequestLocationConfig(
                        provider = provider,
                        minTime = cacheConfig.minUpdateIntervalMs,
                        minDistance = cacheConfig.minUpdateDistanceMeter
                    ),
                    locationListener = locationListener,
                    logTag = logTag,
                    onException = { e ->
                        LoggerFacade.error(logTag) {
                            "[${Thread.currentThread().name}]requestLocationUpdates() >>> Exception while requesting location:$e"
                        }
                        resumeAndUnregister(continuation, null, manager, locationListener)
                    },
                    onSuccess = {
                        LoggerFacade.debug(logTag) { "[${Thread.currentThread().name}]requestLocationUpdates() >>> success" }
                    }
                )
            }
        }
    }

    /**
     * Unregister the location listener, then resume the coroutine with the result.
     */
    private fun <T> resumeAndUnregister(
        continuation: Continuation<T>,
        result: T,
        manager: LocationManager,
        listener: LocationListener
    ) {
        // Removal comes first, so no further updates reach a continuation that is about to
        // complete.
        manager.removeUpdates(listener)
        try {
            continuation.resume(result)
        } catch (e: IllegalStateException) {
            // A second resume throws IllegalStateException, for example when a disabled-provider
            // callback was already queued behind a fix; it is logged and dropped.
            LoggerFacade.error(logTag) {
                "resumeAndUnregister() >>> IllegalStateException while resume continuation:$e"
            }
        }
    }

    /**
     * Returns true as soon as the checks pass. The registration itself is posted and runs later,
     * so its failures show up only in the log and never in the return value.
     */
    override fun requestLocationUpdates(
        locationRequestConfig: LocationRequestConfig,
        locationListener: LocationListener
    ): Boolean {
        if (!PermissionUtils.hasPermission(AppContextHolder.applicationContext, permission)) {
            LoggerFacade.error(logTag) { "observeContinuesLocation() >>> missing both fine&coarse location permission" }
            return false
        }
        val locationManager = this.locationManager.value
        if (locationManager == null) {
            LoggerFacade.error(logTag) { "observeContinuesLocation() >>> missing LocationManager" }
            return false
        }
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            LoggerFacade.error(logTag) { "observeContinuesLocation() >>> Location not enabled" }
            return false
        }
        if (!locationManager.isProviderEnabled(providerName)) {
            LoggerFacade.error(logTag) { "observeContinuesLocation() >>> fail to register location listener" }
            return false
        }
        registerLocationListener(
            locationRequestConfig = locationRequestConfig,
            provider = providerName,
            manager = locationManager,
            locationListener = locationListener
        )
        LoggerFacade.debug(logTag) { "observeContinuesLocation() >>> observe success" }
        return true
    }

    /**
     * Posts the registration to LooperProvider's thread; unlike requestSingleUpdate there is no
     * continuation to complete, so an exception only produces a log entry.
     */
    private fun registerLocationListener(
        locationRequestConfig: LocationRequestConfig,
        provider: String,
        manager: LocationManager,
        locationListener: LocationListener
    ) {
        LooperProvider.post {
            manager.requestLocationUpdatesSafely(
                RequestLocationConfig(
                    provider = provider,
                    minTime = locationRequestConfig.minUpdateIntervalMs,
                    minDistance = locationRequestConfig.minUpdateDistanceMeter
                ),
                locationListener = locationListener,
                logTag = logTag,
                onException = { e ->
                    LoggerFacade.error(logTag) {
                        "registerLocationListener() >>> Exception while requesting location:$e"
                    }
                },
                onSuccess = {
                    LoggerFacade.debug(logTag) { "registerLocationListener() >>> success" }
                }
            )
        }
    }

    /**
     * Groups the arguments for requestLocationUpdatesSafely; minTime is in milliseconds and
     * minDistance in metres, copied from the Ms and Meter fields of the request configs.
     */
    data class RequestLocationConfig(
        val provider: String,
        val minTime: Long,
        val minDistance: Float
    )
}

/**
 * Calls the platform overload that delivers on the calling thread's Looper and turns its
 * exceptions into the onException callback; onSuccess runs only when the call returned normally.
 */
@SuppressLint("MissingPermission")
private inline fun LocationManager.requestLocationUpdatesSafely(
    config: BaseLocationProvider.RequestLocationConfig,
    locationListener: LocationListener,
    logTag: String,
    onException: (Exception) -> Unit,
    onSuccess: () -> Unit
) {
    try {
        LoggerFacade.info(logTag) {
            "requestLocationUpdatesSafely() >>> provider[${config.provider}] minTime[${config.minTime}] minDistance[${config.minDistance}]"
        }
        requestLocationUpdates(
            config.provider,
            config.minTime,
            config.minDistance,
            locationListener
        )
    } catch (e: IllegalArgumentException) {
        // An unknown or null provider is reported here; returning skips onSuccess.
        onException(e)
        return
    } catch (e: RuntimeException) {
        // The platform throws a RuntimeException when the calling thread has no Looper, so the
        // thread id and name are logged to show where the call ran.
        LoggerFacade.error(logTag) {
            "requestLocationUpdatesSafely() >>> tid:${Thread.currentThread().id} t.name:${Thread.currentThread().name}"
        }
        onException(e)
        return
    }
    onSuccess()
}

/**
 * Returns whatever fix the provider last recorded, with no age or accuracy filtering; a missing
 * fix, a SecurityException or an unknown provider all yield null.
 */
@SuppressLint("MissingPermission")
private fun LocationManager.getMatchedLastLocationSafely(
    provider: String,
    logTag: String
): Location? {
    try {
        val last: Location? = getLastKnownLocation(provider)
        if (last != null) {
            return last
        }
    } catch (e: SecurityException) {
        LoggerFacade.error(logTag) {
            "getMatchedLastLocationSafely() >>> SecurityException while getting last:$e"
        }
    } catch (e: IllegalArgumentException) {
        LoggerFacade.error(logTag) {
            "getMatchedLastLocationSafely() >>> IllegalArgumentException while getting last:$e"
        }
    }
    return null
}
