/*
 * Races location providers and decides when to bring in the fused source. Racing registers a
 * listener with ProviderObserver, starts its providers and arms a delayed intervene message on the
 * handler. Each non-fused fix turns fused off and re-arms that 20-second timer, and every fix is
 * saved to the LocationCache. When the timer fires, fused is enabled only if the cache has no
 * location or its latest one is stale. A lazily built access monitor is paused while racing runs
 * and resumed when it stops, and its enable event restarts racing.
 */
package com.dalveren.foody.driver.location.repository

import android.location.Location
import android.os.Handler
import android.os.Message
import androidx.annotation.AnyThread
import app.common.LazyFactory
import app.threading.LocationUtils
import app.location3.LocationCache
import app.threading.ThreadChangeListener
import app.log.LoggerFacade
import app.location.monitor.LocationAccessMonitor
import app.location2.LooperProvider
import app.location2.ProviderObserver

class ProviderRacingEngine(private val dataRepository: LocationCache) {

    companion object {
        private const val LOG_TAG = "ProviderRacingEngine"
        /**
         * Milliseconds; serves both as the delay before the intervene check and as the staleness
         * limit passed to LocationUtils.
         */
        private const val LOCATION_FUSED_EXPIRED_INTERVAL = 20000L
    }

    enum class Event {
        FUSED_INTERVENE
    }

    /**
     * Built on first use by getRacer(); its listener reacts only to a change to enabled and
     * ignores disabling.
     */
    private val lazyRacer = LazyFactory.lazy {
        LocationAccessMonitor().apply {
            addListener(object : ThreadChangeListener {
                override fun onChanged(enabled: Boolean) {
                    if (enabled) {
                        LoggerFacade.info(LOG_TAG) { "on location state change to enable, resume providers racing." }
                        // Stopping first clears the pending intervene message, so the following
                        // start does not take its early return.
                        stopRacingProviders()
                        startProvidersRacing()
                    }
                }
            })
        }
    }

    /**
     * Bound to LooperProvider's looper, so enableFusedOrNot runs there whatever thread scheduled
     * the message.
     */
    private val handler = object : Handler(LooperProvider.looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == Event.FUSED_INTERVENE.ordinal) {
                enableFusedOrNot()
            }
        }
    }

    private val locationListener: ProviderObserver.ProviderListener =
        object : ProviderObserver.ProviderListener {
            private val logTag = "$LOG_TAG:LocationChangedListener"
            override fun onLocationReceived(location: Location, provider: String) {
                LoggerFacade.debug(logTag) { "onLocationChanged() >>> location:$location, from: $provider" }
                LoggerFacade.info(logTag) { "${location.latitude},${location.longitude},${provider}" }
                if (provider != "fused") {
                    // a non-fused provider delivered a fix: turn fused off and restart the intervene timer
                    ProviderObserver.disable()
                    removeFusedInterveneEvent()
                    fireFusedInterveneEvent()
                }
                // Saved for every provider, fused included, so enableFusedOrNot sees the newest
                // fix from any source.
                dataRepository.saveLocation(location, provider)
            }

            override fun onProviderDisabled(provider: String) {
                LoggerFacade.info(logTag) { "onProviderDisabled() >>> Provider:$provider is disabled by the user, unregister callback" }
            }
        }

    /**
     * Leaves fused as it is when a recent fix exists; with no fix, or one LocationUtils judges
     * stale for the 20000 ms limit, it enables fused.
     */
    private fun enableFusedOrNot() {
        val location = dataRepository.getLatestLocation()
        if (location == null) {
            LoggerFacade.info(LOG_TAG) { "enableFusedOrNot() >>> lastBestPosition is null, enableFused" }
            ProviderObserver.enable()
        } else if (LocationUtils.isLocationStale(location, LOCATION_FUSED_EXPIRED_INTERVAL)) {
            LoggerFacade.info(LOG_TAG) { "enableFusedOrNot() >>> lastBestPosition is Expire, enableFused" }
            ProviderObserver.enable()
        }
    }

    private fun fireFusedInterveneEvent() {
        LoggerFacade.debug(LOG_TAG) { "fireFusedInterveneEvent() >>>" }
        handler.sendEmptyMessageDelayed(
            Event.FUSED_INTERVENE.ordinal,
            LOCATION_FUSED_EXPIRED_INTERVAL
        )
    }

    private fun removeFusedInterveneEvent() {
        LoggerFacade.debug(LOG_TAG) { "removeFusedInterveneEvent() >>>" }
        handler.removeMessages(Event.FUSED_INTERVENE.ordinal)
    }

    @AnyThread
    fun startProvidersRacing(): Boolean {
        // A pending intervene message is taken as a sign that racing already runs, so the call
        // returns true without registering again.
        val hasMessages = handler.hasMessages(Event.FUSED_INTERVENE.ordinal)
        if (hasMessages) {
            return true
        }
        LoggerFacade.info(LOG_TAG) { "startProvidersRacing() >>> " }
        // While racing runs, the location-access monitor rests; it watches again once racing stops.
        getRacer().stopMonitoring()
        ProviderObserver.addObserver(locationListener)
        val observerResult = ProviderObserver.startProviders()
        LoggerFacade.info(LOG_TAG) { "startProvidersRacing() >>> observerResult=$observerResult" }
        // one of GPS/NETWORK requesting successfully, fire an intervene message
        val result = observerResult.count { it } != 0
        if (result) {
            fireFusedInterveneEvent()
        }
        return result
    }

    @AnyThread
    fun stopRacingProviders() {
        LoggerFacade.info(LOG_TAG) { "stopRacingProviders() >>> " }
        getRacer().startMonitoring()
        // The null token removes every pending callback and message, the intervene event included.
        handler.removeCallbacksAndMessages(null)
        ProviderObserver.removeObserver(locationListener)
        ProviderObserver.stopAllProviders()
    }

    private fun getRacer() = lazyRacer.value
}
