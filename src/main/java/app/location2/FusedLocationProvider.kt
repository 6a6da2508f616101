/*
 * Provides device location through the fused location client, both as continuous updates for a
 * listener and as a single suspending fix. Before any request, each entry point initializes the
 * Places SDK if needed and then checks for fine or coarse location permission. Continuous updates
 * wrap the listener in a LocationCallback, which is stored in the shared callbacks map so that
 * removeLocationUpdates2 can later unregister it. A single fix first tries the cached last
 * location when the cache config allows it. Otherwise it registers a temporary callback that
 * resumes the coroutine once and unregisters itself, optionally bounded by a timeout.
 */
package app.location2

import android.Manifest
import android.location.Location
import android.location.LocationListener
import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.common.LazyFactory
import app.obtemex.CacheConfig
import app.obtemex.LocationRequestConfig
import app.obtemex.LocationRequestConfig2
import app.obtemex.MapNavigator
import app.location3.LocationProvider
import app.log.LoggerFacade
import app.permission.PermissionUtils
import app.permission2.LocationPermissions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

object FusedLocationProvider  : LocationProvider {

    private const val PROVIDER_TAG = "FusedProvider"

    override fun getProviderName():String{
        return "fused"
    }
    private val fusedClient = LazyFactory.create {
        LocationServices.getFusedLocationProviderClient(AppContextHolder.getContext())
    }

    /**
     * Maps each listener to the single callback currently registered for it. Registering the same
     * listener again replaces and unregisters the previous callback, so there is at most one entry
     * per listener.
     */
    private val callbacks = ConcurrentHashMap<LocationListener, LocationCallback>()


    /**
     * Returns false without registering anything when Places cannot be initialized or both
     * location permissions are missing. Otherwise it returns whether the client accepted the
     * request.
     */
    override fun requestLocationUpdates(
        config: LocationRequestConfig,
        listener: LocationListener,
    ): Boolean {

        if (!isPlacesInitialized()) {
            LoggerFacade.w(PROVIDER_TAG) { "observeContinuesLocation() >>> places not initialized" }
            return false
        }
        if (!LocationPermissions.hasLocationPermission()) {
            LoggerFacade.w(PROVIDER_TAG) { "observeContinuesLocation() >>> missing both fine & coarse location permission" }
            return false
        }

        val client = fusedClient.value

        // 3. 构建回调
        val callback = createCallback(listener)

        // 4. 启动定位更新
        if (startLocationUpdates(client, config, callback)) {
            LoggerFacade.d(PROVIDER_TAG) { "observeContinuesLocation() >>> observe success" }
            return true
        } else {
            LoggerFacade.e(PROVIDER_TAG) { "observeContinuesLocation() >>> fail to register location callback" }
            // The two-argument remove deletes the entry only if it still maps to this callback, so
            // a newer registration for the same listener made concurrently is left intact.
            callbacks.remove(listener, callback)
            return false
        }

    }


    /**
     * Returns null when Places is not initialized or permission is missing. Otherwise it returns
     * the cached fix if one is allowed and present, or else a live fix, which is null on timeout
     * or unavailability.
     */
    override suspend fun requestLocation(

       cacheConfig : CacheConfig,
        timeoutMills: Long,
        ): Location? {

        if (!isPlacesInitialized()) {
            LoggerFacade.w(PROVIDER_TAG) { "obtainSingleLocation() >>> places not initialized" }
            return null
        }
        val hasFine = PermissionUtils.hasPermission(
            AppContextHolder.getContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val hasCoarse = PermissionUtils.hasPermission(
            AppContextHolder.getContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (!hasFine && !hasCoarse) {
            LoggerFacade.w(PROVIDER_TAG) { "obtainSingleLocation() >>> missing both fine & coarse location permission" }
            return null
        }

        val client = fusedClient.value
        //1. 优先使用lastKnownLocation
        val lastLocation = if(cacheConfig.isAllowCache) getLastKnownLocation(client) else null
        if (lastLocation!=null){
            return lastLocation
        }
        //2. 若无最近位置则请求实时位置
        return requestSingleUpdateWithTimeout(cacheConfig, timeoutMills)

    }

    /**
     * An unknown listener finds no mapping, so nothing is unregistered.
     */
    override fun removeLocationUpdates2(listener: LocationListener) {
        val callback = callbacks.remove(listener)
        callback?.let {
            fusedClient.value.removeLocationUpdates(it)
        }

    }

    private fun buildLocationRequest(config: LocationRequestConfig2): LocationRequest {

        // Maps the numeric accuracy to a priority. For example, accuracy 2 gives balanced power,
        // while 4 or -1 throws IllegalArgumentException before any request is built.
        val priority = when (config.accuracy) {
            3 -> LocationRequest.PRIORITY_HIGH_ACCURACY
            2 -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            1 -> LocationRequest.PRIORITY_LOW_POWER
            0 -> LocationRequest.PRIORITY_PASSIVE
            else -> throw (IllegalArgumentException("unknown accuracy parameter[${config.accuracy}]"))
        }
        // The normal interval and the fastest interval are both set to minUpdateIntervalMs, so
        // updates are neither requested more often nor accepted faster than that value.
        val request =  LocationRequest.create().apply {
            this.priority = priority
            fastestInterval = config.minUpdateIntervalMs
            interval = config.minUpdateIntervalMs
            smallestDisplacement = config.minUpdateDistanceMeter
        }
        LoggerFacade.i(PROVIDER_TAG) { "buildLocationRequest() >>> $request" }
        return request

    }
    private fun getLastKnownLocation(client: FusedLocationProviderClient?) :Location? {
        return try {
            // Waits for the task to finish. A failed task throws; the exception is caught and
            // treated as having no cached fix, so the caller falls through to a live request.
            client?.lastLocation?.let { Tasks.await(it) }
        } catch (e: Exception) {
            LoggerFacade.e(PROVIDER_TAG) { "getLast() >>> Exception while getting last location" }
            null
        }
    }





    /**
     *  初始化places api (如果尚未初始化)
     */
    private fun isPlacesInitialized(): Boolean {
        // Despite its name, this check has a side effect: the first call initializes Places with
        // the app context and the Maps API key.
        if (!Places.isInitialized()) {
            Places.initialize(
                AppContextHolder.getContext(),
                MapNavigator.getGoogleMapsApiKey()
            )
        }
        // Re-reads the flag so a failed initialization is reported as false instead of being
        // assumed to succeed.
        return Places.isInitialized()

    }

    /**
     * 开始定位更新
     * @return true if success false wise
     */
    private fun startLocationUpdates(
        client: FusedLocationProviderClient,
        config: LocationRequestConfig2,
        callback: LocationCallback,
    ): Boolean {

        // 创建定位请求
        val request = buildLocationRequest(config)
        // Callbacks are delivered on this looper's thread, which is why the callbacks below may
        // run off the main thread.
        val looper = LooperProvider.looper
        // A synchronous throw from the client, for example a SecurityException, is turned into a
        // false return rather than reaching the caller.
        try {
            client.requestLocationUpdates(
                request,
                callback,
                looper
            )

        } catch (e: Exception) {
            LoggerFacade.e(PROVIDER_TAG) { "registerLocationListener() >>> Exception while requesting location:$e" }
            return false
        }
        LoggerFacade.d(PROVIDER_TAG) { "registerLocationListener() >>> success" }
        return true
    }

    /**
     * Suspends and returns the location or null
     */
    private suspend fun requestSingleUpdate(
        cacheConfig: CacheConfig
    ): Location? = suspendCancellableCoroutine { ct ->
        // 创建临时回调（单次请求）
            val client = fusedClient.value
            val singleCallback = object : LocationCallback() {
                override fun onLocationAvailability(availability: LocationAvailability) {
                    // Unavailability ends the wait early with null instead of holding the
                    // coroutine until a timeout.
                    if (!availability.isLocationAvailable) {
                        resumeAndUnregister(ct, null, this)

                    }
                }

                override fun onLocationResult(result: LocationResult) {
                    // Picks the newest fix by elapsedRealtimeNanos. An empty result returns
                    // without resuming, so the coroutine keeps waiting for a later delivery.
                    val location = result.locations.maxByOrNull { it.elapsedRealtimeNanos } ?: run {
                        return
                    }
                    resumeAndUnregister(ct, location, this)
                }
        }


        // 设置单次定位请求
        val request = buildLocationRequest(cacheConfig)

        // 注册临时监听器
        val looper = LooperProvider.looper
        // This is registered before the request is made, so cancellation at any point, including a
        // timeout from withTimeout, removes the temporary callback.
        ct.invokeOnCancellation { client.removeLocationUpdates(singleCallback) }

        try {
            client.requestLocationUpdates(
                request, singleCallback,
                looper
            )
        } catch (e: Exception) {
            LoggerFacade.e(PROVIDER_TAG) { "requestLocationUpdate() >>> Exception while requesting location:$e" }
           // Resuming with null here means a registration failure looks the same to the caller as
           // having no location.
           resumeAndUnregister(ct, null, singleCallback)
            return@suspendCancellableCoroutine
        }
        LoggerFacade.d(PROVIDER_TAG) { "requestLocationUpdate() >>> success" }

    }

    /**
     * timeout is in millisecond
     * @return location(with coordinates)  or null if time out
     */
    private suspend fun requestSingleUpdateWithTimeout(
        cacheConfig: CacheConfig,
     timeOutMills : Long,
    ):Location? {
        // A zero or negative timeout means waiting with no time limit. For example, 5000 returns
        // null if no fix arrives within five seconds.
        if (timeOutMills<=0){
            return requestSingleUpdate(cacheConfig)
        }

        return try {
            withTimeout(timeOutMills) {
                requestSingleUpdate(cacheConfig)
            }
        } catch (e: TimeoutCancellationException) {
            LoggerFacade.e(PROVIDER_TAG) { "requestLocationUpdateWithTimeout() >>> timeout[$timeOutMills] or cancel while fetching Location:$e" }
            null

        }
    }

    /**
     * The callback is unregistered before resuming so that no further deliveries arrive for a
     * finished request. Both onLocationAvailability and onLocationResult may try to resume the
     * same continuation.
     */
    private fun <T> resumeAndUnregister( c: Continuation<T>, value: T, callback: LocationCallback) {
            // 关键：确保在恢复协程前取消注册
            fusedClient.value.removeLocationUpdates(callback)
            // A second resume of the same continuation throws IllegalStateException. It is caught
            // here so that only the first value wins.
            try {
                c.resumeWith(Result.success(value))
            } catch (e: IllegalStateException) {
                // 协程已恢复
                LoggerFacade.e(PROVIDER_TAG) { "resumeAndUnregister() >>> IllegalStateException while resume continuation:$e" }
            }
    }

    /**
     * 定位结果与错误回调
     */
    private fun createCallback(listener: LocationListener): LocationCallback {
        val callback = object : LocationCallback() {
            val callbackTag = "FusedLocationCallback"
            @WorkerThread
            override fun onLocationAvailability(availability: LocationAvailability) {
                // Both conditions must hold: an unavailable location alone does not notify the
                // listener. The listener is told the provider is disabled only when permission is
                // also gone.
                if (!availability.isLocationAvailable && !LocationPermissions.hasLocationPermission()) {
                    LoggerFacade.w(callbackTag) { "onLocationAvailability() >>> location not available" }
                    listener.onProviderDisabled(getProviderName())
                }
            }
            override fun onLocationResult(result: LocationResult) {
                LoggerFacade.d(callbackTag) { "onLocationResult() >>> result:$result" }

                // Only the newest location in the batch, by elapsedRealtimeNanos, is forwarded.
                // Older fixes in the same delivery are dropped.
                result.locations.maxByOrNull { it.elapsedRealtimeNanos }?.let { location ->
                    listener.onLocationChanged(location)
                }  ?: return

            }
        }
        // put returns the callback previously stored for this listener. That callback is
        // unregistered from the client so the listener does not receive duplicate updates.
        callbacks.put(listener, callback)?.let { fusedClient.value.removeLocationUpdates(it) }
        return callback

    }

    /**
     * Returns a fixed label, which differs from the provider name "fused" returned by
     * getProviderName.
     */
    override fun toString():String{
        return "FusedProvider"
    }

}
