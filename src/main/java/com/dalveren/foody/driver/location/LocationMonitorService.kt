/*
 * Runs a bound Android service that starts and stops one location monitor and forwards each
 * location it receives to every registered listener. Clients bind, get a LocationBinder, add
 * listeners, then call start and later stop. The monitor type is chosen from LocationConfigs when
 * first needed. Stopping resets the monitor and drops it, so the next start builds a new one from
 * the current configuration.
 */
package com.dalveren.foody.driver.location

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import app.obtemex.LocationConfigs
import app.obtemex.LocationUpdateListener
import app.location.OrderTypeStrategyLocationMonitor
import app.location.PlayerController
import app.location.TimeStrategyLocationMonitor
import log.AppLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 地址监听服务
 */
class LocationMonitorService : Service(), LocationUpdateListener {

    /**
     * Stays null until the first start and is set back to null by stopMonitor.
     */
    private var monitor: PlayerController? = null
    /**
     * Copy-on-write lets a listener be added while a location is being dispatched.
     */
    private val listeners = CopyOnWriteArrayList<LocationUpdateListener>()

    override fun onLocationChanged(location: Location) {
        listeners.forEach {
            it.onLocationChanged(location)
        }
    }

    override fun onBind(intent: Intent?): LocationBinder {
        return LocationBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopMonitor()
    }

    fun startMonitor() {
        AppLogger.i("location.service") { "start location monitor." }
        if (monitor == null) {
            monitor = createMonitor()
        }
        // The monitor is only set up when isReady reports false, so repeated starts don't set it
        // up twice. The service itself is passed as the source.
        monitor?.takeUnless { it.isReady() }?.run {
            isPlaying()
            setSource(this@LocationMonitorService)
        }
    }

    private fun stopMonitor() {
        AppLogger.i("location.service") { "stop location monitor." }
        monitor?.reset()
        monitor = null
    }

    /**
     * A strategy value of 0 picks the time monitor and 2 picks the order type monitor. Any other
     * value, such as 1, logs an error and falls back to the time monitor.
     */
    private fun createMonitor(): PlayerController {
        val strategy = LocationConfigs.INSTANCE.strategy
        return when (strategy) {
            LocationMonitorStrategy.TIME_STRATEGY.value -> createTimeStrategyMonitor()
            LocationMonitorStrategy.ORDER_TYPE_STRATEGY.value -> createOrderTypeStrategyMonitor()
            else -> {
                AppLogger.e("location.service") {
                    "create location monitor error because invalid strategy[$strategy], use time strategy instead."
                }
                return createTimeStrategyMonitor()
            }
        }
    }

    private fun createTimeStrategyMonitor(): TimeStrategyLocationMonitor {
        val config = TimeStrategyLocationMonitor.Config(LocationConfigs.INSTANCE.interval)
        AppLogger.i("location.service") { "create a time strategy location monitor. config = $config." }
        return TimeStrategyLocationMonitor(config)
    }

    private fun createOrderTypeStrategyMonitor(): OrderTypeStrategyLocationMonitor {
        AppLogger.i("location.service") { "create a order type strategy location monitor." }
        return OrderTypeStrategyLocationMonitor()
    }

    enum class LocationMonitorStrategy(val value: Int) {
        TIME_STRATEGY(0),
        ORDER_TYPE_STRATEGY(2)
    }

    inner class LocationBinder : Binder() {
        /**
         * Both start and stop lock on the binder, so they can't run at the same time through it.
         */
        @Synchronized
        fun start() {
            startMonitor()
        }

        @Synchronized
        fun stop() {
            stopMonitor()
        }

        fun addListener(receiver: LocationUpdateListener) {
            // Adding the same listener twice keeps only one entry, so it gets each location once.
            listeners.addIfAbsent(receiver)
        }
    }

    companion object

}
