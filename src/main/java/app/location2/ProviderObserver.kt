/*
 * Fans location updates from the fused, network and gps providers out to every registered
 * observer. Each provider name maps to one listener in `listeners`. `registerProvider` looks up
 * that listener by the provider's name, requests updates with the default config and records the
 * result in `providerStates`. `stopProviders` removes the listener and marks the state false.
 * `enable`/`disable` toggle the fused provider, and `startProviders` picks the provider list
 * according to that flag.
 */
package app.location2

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.config4.ConfigHolder
import app.log.LoggerFacade
import app.location3.LocationProvider
import app.obtemex.LocationConfigs
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ProviderObserver {

    private const val PROVIDER_FUSED = "fused"
    private const val PROVIDER_NETWORK = "network"
    private const val PROVIDER_GPS = "gps"

    /**
     * Read once when the object initializes, so both provider lists below are fixed for the
     * object's lifetime regardless of later config changes.
     */
    private val networkEnabled =
        ConfigHolder.configManager.config.locationMonitorConfig.enableNetworkProvider

    // providers used while fused observing is enabled
    private val enabledProviders = ArrayList<LocationProvider>(3).apply {
        // List order is the order `startProviders` registers in and reports results. With the
        // network provider on, the results come back as [fine, fused, coarse].
        add(FineLocationProvider.INSTANCE)
        add(FusedLocationProvider)
        if (networkEnabled) {
            add(CoarseLocationProvider.INSTANCE)
        }
    }

    // providers used while fused observing is disabled
    private val disabledProviders = ArrayList<LocationProvider>(2).apply {
        // Same as the enabled list without the fused provider, so it holds one or two entries.
        add(FineLocationProvider.INSTANCE)
        if (networkEnabled) {
            add(CoarseLocationProvider.INSTANCE)
        }
    }

    /**
     * Tags every forwarded location with the "network" constant rather than reading the name from
     * the `Location` itself.
     */
    class NetworkListener : LocationListener {

        private val tag = "ProviderObserver:CoarseContinuesCallback"

        override fun onLocationChanged(location: Location) {
            LoggerFacade.debug(tag) {
                "onLocationChanged() >>> location:$location"
            }
            for (listener in observers) {
                listener.onLocationReceived(location, PROVIDER_NETWORK)
            }
        }

        @AnyThread
        override fun onProviderDisabled(provider: String) {
            // Only reacts when the disabled provider is exactly "network". Unlike the fused
            // listener, it does not unregister itself and only notifies observers.
            if (provider == PROVIDER_NETWORK) {
                LoggerFacade.info(tag) {
                    "onProviderDisabled() >>> Provider is disabled by the user, unregister callback"
                }
                for (listener in observers) {
                    listener.onProviderDisabled(PROVIDER_NETWORK)
                }
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}
    }

    class FusedListener : LocationListener {

        private val tag = "ProviderObserver:FusedContinuesCallback"

        @WorkerThread
        override fun onLocationChanged(location: Location) {
            LoggerFacade.debug(tag) {
                "onLocationResult() >>> location:$location"
            }
            for (listener in observers) {
                listener.onLocationReceived(location, PROVIDER_FUSED)
            }
        }

        @AnyThread
        override fun onProviderDisabled(provider: String) {
            if (provider == PROVIDER_FUSED) {
                LoggerFacade.warn(tag) {
                    "onLocationAvailability() >>> location not available, un register location callback"
                }
                // Unregisters before notifying, so observers already see `providerStates["fused"]`
                // as false. The `enabled` flag stays true, so a later `startProviders` includes
                // the fused provider again.
                stopProviders(FusedLocationProvider)

                for (listener in observers) {
                    listener.onProviderDisabled(PROVIDER_FUSED)
                }
            }
        }

        override fun onProviderEnabled(provider: String) {}

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    class GpsListener : LocationListener {

        private val tag = "ProviderObserver:FineContinuesCallback"

        override fun onLocationChanged(location: Location) {
            LoggerFacade.debug(tag) {
                "onLocationChanged() >>> location:$location"
            }
            for (listener in observers) {
                listener.onLocationReceived(location, PROVIDER_GPS)
            }
        }

        @AnyThread
        override fun onProviderDisabled(provider: String) {
            if (provider == PROVIDER_GPS) {
                LoggerFacade.info(tag) {
                    "onProviderDisabled() >>> Provider is disabled by the user, unregister callback"
                }
                for (listener in observers) {
                    listener.onProviderDisabled(PROVIDER_GPS)
                }
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}
    }

    @Volatile
    var enabled = false
        private set

    /**
     * Copy-on-write iteration gives each callback loop a snapshot, so observers added or removed
     * during dispatch do not disturb it.
     */
    val observers = CopyOnWriteArrayList<ProviderListener>()

    /**
     * Keyed by provider name. A value becomes true only when `requestLocationUpdates` reports
     * success, and `stopProviders` sets it back to false.
     */
    val providerStates = ConcurrentHashMap<String, Boolean>()

    private val fusedListener = FusedListener()
    private val networkListener = NetworkListener()
    private val gpsListener = GpsListener()
    /**
     * Keys must equal `getProviderName()` of the providers used. A provider with any other name is
     * rejected by `registerProvider` and only logged by `stopProviders`.
     */
    private val listeners = ConcurrentHashMap<String, LocationListener>().apply {
        put(PROVIDER_FUSED, fusedListener)
        put(PROVIDER_NETWORK, networkListener)
        put(PROVIDER_GPS, gpsListener)
    }

    /**
     * Acts only on a true-to-false transition, and stops just the fused provider. Fine and coarse
     * registrations keep running.
     */
    @Synchronized
    fun disable() {
        if (enabled) {
            LoggerFacade.info("ProviderObserver") { "disableFused()" }
            enabled = false
            stopProviders(FusedLocationProvider)
        }
    }

    /**
     * Registers the fused provider immediately on a false-to-true transition. Its result goes into
     * `providerStates` but is not returned to the caller.
     */
    @Synchronized
    fun enable() {
        if (!enabled) {
            LoggerFacade.info("ProviderObserver") { "enableFused()" }
            enabled = true
            registerProvider(FusedLocationProvider)
        }
    }

    /**
     * Returns one Boolean per provider in list order. Whether the fused provider is included
     * depends on `enabled` at the moment of the call.
     */
    fun startProviders(): List<Boolean> {
        val providers = if (enabled) enabledProviders else disabledProviders
        val results = ArrayList<Boolean>()

        providers.forEach { provider ->
            results.add(registerProvider(provider))
        }
        return results
    }

    fun registerProvider(provider: LocationProvider): Boolean {
        val listener = listeners[provider.getProviderName()]
        // An unknown provider name returns false without writing to `providerStates`.
        if (listener == null) {
            return false
        }
        val result = provider.requestLocationUpdates(LocationConfigs.INSTANCE.getDefaultConfig(), listener)
        providerStates[provider.getProviderName()] = result
        LoggerFacade.info("ProviderObserver") {
            "prepareObserving() >>> register provider: ${provider.getProviderName()}, result: $result"
        }
        return result
    }

    fun stopAllProviders() {
        // The enabled list contains every provider the disabled list can hold, so stopping it
        // covers anything either list may have started.
        stopProviders(*enabledProviders.toTypedArray())
    }

    fun stopProviders(vararg providerList: LocationProvider) {
        providerList.forEach { provider ->
            val listener = listeners[provider.getProviderName()]
            if (listener != null) {
                LoggerFacade.info("ProviderObserver") {
                    "stopProvider() >>> $provider"
                }
                providerStates[provider.getProviderName()] = false
                provider.removeLocationUpdates2(listener)
            } else {
                LoggerFacade.warn("ProviderObserver") {
                    "stopProvider() >>> unknown provider type[$provider"
                }
            }
        }
    }

    fun addObserver(listener: ProviderListener) {
        // `addIfAbsent` compares by `equals`, so adding the same observer twice still yields one
        // callback per event.
        observers.addIfAbsent(listener)
    }

    fun removeObserver(listener: ProviderListener) {
        observers.remove(listener)
    }

    /**
     * 定位监听器，Provider回调接口
     */
    interface ProviderListener {

        /**
         * Provider被关闭时回调
         *
         * @param name Provider.name
         */
        fun onProviderDisabled(name: String) {

        }

        /**
         * 收到Provider发送的位置数据
         *
         * @param location 位置数据
         * @param name Provider.name
         */
        fun onLocationReceived(location: Location, name: String)
    }
}
