/*
 * Keeps one shared location cache and fills it in two ways: a racing engine that runs while at
 * least one tagged observer is registered, and a one-shot fetch that asks three providers at once.
 * Observers are counted by tag. The first start launches the engine and the removal of the last
 * tag stops it, so each start should be paired with a stop using the same tag. The one-shot fetch
 * waits a bounded time, stores each non-null fix in the cache and then answers by reading the
 * cache back, so every read method reflects both sources.
 */
package app.location3

import android.location.Location
import android.os.SystemClock
import androidx.annotation.AnyThread
import app.common.LazyFactory
import app.coroutines.AppDispatchers
import app.obtemex.CacheConfig
import app.obtemex.LocationConfigs
import app.obtemex.MapNavigator
import app.location2.CoarseLocationProvider
import app.location2.FineLocationProvider
import app.location2.FusedLocationProvider
import app.log.LoggerFacade
import app.permission2.LocationPermissions
import com.dalveren.foody.driver.location.repository.ProviderRacingEngine
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

private const val TAG = "LocationRepoRealImpl"

/**
 * Used twice: as the overall receive window in getCurrentLocation and as the timeout passed to
 * each provider request.
 */
private const val DEFAULT_CANCEL_TIMEOUT_MILLISECONDS = 5000L

internal object LocationRepoImpl : LocationSource2 {
    /**
     * Acts as the observer set: an empty queue means the engine is not racing, and a tag is never
     * stored twice.
     */
    private val tags = ConcurrentLinkedQueue<String>()

    private val locationCache = LocationCache()

    /**
     * Built around the same locationCache, so fixes recorded by the engine are visible to
     * latestBestLocation and getLastLocation.
     */
    private val racingEngine by LazyFactory.create { ProviderRacingEngine(locationCache) }

    @AnyThread
    @Synchronized
    override fun startObserveLocation(tag: String): Boolean {
        val result: Boolean
        // Synchronized on the object so start and stop cannot interleave. Only the first observer
        // starts the engine; if that fails the tag is not recorded, so the next call tries the
        // start again.
        if (tags.isEmpty()) {
            result = racingEngine.startProvidersRacing()
            LoggerFacade.info(TAG) { "startObserveLocation() >>> first observer, need register, result[$result]" }
            if (result) {
                tags.add(tag)
            } else {
                racingEngine.stopRacingProviders()
            }
        } else {
            // Later observers get true without touching the engine; a repeated tag is not added
            // again, so a single stop removes it.
            result = true
            if (!tags.contains(tag)) {
                tags.add(tag)
            }
            LoggerFacade.info(TAG) { "startObserveLocation() >>> watchers.count[${tags.size}]" }
        }
        return result
    }

    @AnyThread
    @Synchronized
    override fun stopObserveLocation(tag: String) {
        // Stops only when the removed tag was present and was the last one. For tags [A, B],
        // stop(A) keeps the engine running and stop(B) stops it. An unknown tag does nothing.
        if (tags.remove(tag) && tags.isEmpty()) {
            LoggerFacade.info(TAG) {
                "stopObserveLocation() >>> last observer, unregister all observers"
            }
            racingEngine.stopRacingProviders()
        }
    }

    @ExperimentalCoroutinesApi
    override suspend fun getCurrentLocation(config: CacheConfig): Location? {
        // 使用这个Channel显示并发Job
        val channel = Channel<Location?>()

        // The receive loop below takes at most one value per provider, so its count must match
        // this array. The channel has no buffer, so each sender suspends until this loop receives
        // its value.
        val providers = arrayOf<LocationProvider>(
            CoarseLocationProvider.INSTANCE, FusedLocationProvider, FineLocationProvider.INSTANCE
        )
        // 发起平行处理的获取定位请求
        launchParallelFetches(channel, config, providers)

        // 并发接收多个Job返回，超时后将会所有Job
        try {
            // Bounds the whole wait. On timeout the channel is closed, and senders still pending
            // then fail with ClosedSendChannelException, which the launched jobs catch.
            withTimeout(DEFAULT_CANCEL_TIMEOUT_MILLISECONDS) {
                for (provider in providers) {
                    val receive = try {
                        if (channel.isClosedForReceive) {
                            LoggerFacade.warn(TAG) { "obtainSingleLocation() >>> Channel already closed" }
                            return@withTimeout
                        } else {
                            channel.receive()
                        }
                    } catch (e: ClosedReceiveChannelException) {
                        LoggerFacade.warn(TAG) { "obtainSingleLocation() >>> ClosedReceiveChannelException while invoking Channel.receive:${e}" }
                        return@withTimeout
                    }

                    // A null result still uses up one of the three receives; it is just not
                    // cached.
                    if (receive == null) {
                        LoggerFacade.debug(TAG) { "obtainSingleLocation() >>> receive null" }
                        continue
                    } else {
                        // Fixes are only stored here. The return value comes from reading the
                        // cache afterwards, so it need not be one of these fixes.
                        val insertSuccess = locationCache.saveLocation(receive, TAG)
                        LoggerFacade.info(TAG) {
                            "obtainSingleLocation() >>> receive non-null Location by[${receive.provider}]:$receive\ninsert success?[$insertSuccess]"
                        }
                    }
                }
                LoggerFacade.info(TAG) { "obtainSingleLocation() >>> no longer receive Locations" }
                // Reached after all three providers answered; closing makes any later send fail
                // instead of suspending.
                channel.close()
            }
        } catch (e: TimeoutCancellationException) {
            LoggerFacade.error(TAG) { "obtainSingleLocation() >>> timeout[$DEFAULT_CANCEL_TIMEOUT_MILLISECONDS] or cancel while fetching Location:${e}" }
            channel.close()
        }

        // 这里直接再读取一次CachedLocation
        return latestBestLocation(null)
    }

    @ExperimentalCoroutinesApi
    override suspend fun getLocationWithTimeout(useCache: Boolean, maxAge: Long?): Location? {
        var location: Location? = null
        if (useCache) {
            val cached = latestBestLocation(null)
            if (cached != null) {
                // A null maxAge accepts any cached fix. With useCache false, or an empty or stale
                // cache, a fresh fetch is made.
                if (maxAge != null && with(MapNavigator) { cached.isLocationStale(maxAge) }) {
                    LoggerFacade.info(TAG) {
                        "get current location while latest best location has expired. locationTime=${cached.elapsedRealtimeNanos}, currentTime=${SystemClock.elapsedRealtimeNanos()}"
                    }
                } else {
                    LoggerFacade.info(TAG) { "get current location. use cached location." }
                    location = cached
                }
            }
        }
        if (location == null) {
            LoggerFacade.info(TAG) { "get current location. try to obtain location." }
            // The fetch can still come back null when no provider delivers and the cache is empty.
            location = getCurrentLocation(LocationConfigs.INSTANCE.fallbackConfig)
        }
        return location
    }

    @ExperimentalCoroutinesApi
    private fun launchParallelFetches(
        channel: Channel<Location?>,
        config: CacheConfig,
        providers: Array<LocationProvider>,
    ) {
        // 启动一堆并发Job同时获取
        for (provider in providers) {
            // GlobalScope jobs are not children of the caller, so cancelling getCurrentLocation
            // does not cancel them; each ends when its request returns and its send completes or
            // fails.
            GlobalScope.launch(AppDispatchers.io()) {
                LoggerFacade.debug(TAG) { "parallelSingleFetchJobs() >>> fetch provider[${provider.providerName}]@tid[${Thread.currentThread().id}]" }
                // Skips the request when the receiver has already given up. The channel can still
                // close between this check and send, which is why the catch below is needed.
                if (channel.isClosedForSend) {
                    LoggerFacade.warn(TAG) { "parallelSingleFetchJobs() >>> channel already closed" }
                    return@launch
                }

                try {
                    // 申请定位请求
                    val request = provider.requestLocation(config, DEFAULT_CANCEL_TIMEOUT_MILLISECONDS)
                    // 回传Result到Channel
                    channel.send(request)
                } catch (e: ClosedSendChannelException) {
                    LoggerFacade.warn(TAG) { "parallelSingleFetchJobs() >>> ClosedSendChannelException while invoking Channel.send:${e}" }
                    /** only fix crash^
                     * kotlinx.coroutines.channels.ClosedSendChannelException: Channel was closed
                     *     at kotlinx.coroutines.channels.AbstractChannel.sendBuffered(AbstractChannel.kt:162)
                     *     at kotlinx.coroutines.channels.AbstractChannel.send(AbstractChannel.kt:139)
                     *     at kotlinx.coroutines.channels.AbstractSendChannel.send(AbstractChannel.kt:373)
                     *     at kotlin.coroutines.jvm.internal.BaseContinuationImpl.resumeWith(ContinuationImpl.kt:33)
                     *     at kotlinx.coroutines.DispatchedTask.run(Dispatched.kt:241)
                     *     at kotlinx.coroutines.scheduling.CoroutineScheduler.runSafely(CoroutineScheduler.kt:594)
                     *     at kotlinx.coroutines.scheduling.CoroutineScheduler$Worker.executeTask(CoroutineScheduler.kt:811)
                     *     at kotlinx.coroutines.scheduling.CoroutineScheduler$Worker.runWorker(CoroutineScheduler.kt:715)
                     *     at kotlinx.coroutines.scheduling.CoroutineScheduler$Worker.run(CoroutineScheduler.kt:702)
                     */
                }
            }
        }
    }

    /** Whether the app may read the location; a refusal is logged under the caller's tag. */
    override fun hasPermission(tag: String): Boolean {
        val granted = LocationPermissions.hasLocationPermission()
        if (!granted) {
            LoggerFacade.warn(TAG) { "hasPermission() >>> [$tag] location permission missing" }
        }
        return granted
    }

    /**
     * Only logs the tag; it is not stored or used elsewhere in this object.
     */
    override fun setLogTag(tag: String) {
        LoggerFacade.info(TAG) { "setLogTag() >>> $tag" }
    }

    /**
     * Any age filtering is done by LocationCache; getCurrentLocation passes null here.
     */
    override fun latestBestLocation(maxAge: Long?): Location? {
        return locationCache.getLatestLocation(maxAge)
    }

    /**
     * Uses a different cache query than latestBestLocation: ordering by elapsed time rather than
     * the cache's notion of best.
     */
    override fun getLastLocation(): Location? {
        return locationCache.getLatestByElapsedTime()
    }
}
