/*
 * Watches the device's location setting and tells registered listeners on the main thread when it
 * turns on or off. startMonitoring registers a receiver for the location mode and provider
 * broadcasts on the application context, and stopMonitoring unregisters it. Both methods are
 * synchronized and guarded by the monitoring flag, so a repeated call only logs a warning. The
 * receiver keeps the last state it saw and rereads the real state on a background dispatcher for
 * each matching broadcast. Back on the main dispatcher it compares the two and calls
 * dispatchChange only when the state differs.
 */
package app.location.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.annotation.MainThread
import app.AppContextHolder
import app.compat.AopHelper
import app.dispatch.AppDispatchers
import app.log.LoggerFacade
import app.threading.LocationUtils
import app.threading.ThreadChangeListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationAccessMonitor {

    /**
     * Non-null only between a start and the matching stop, so stop unregisters the same instance
     * that start registered.
     */
    private var gpsReceiver: GpsStateReceiver? = null

    /**
     * Keeps a second start from registering twice and keeps a stop from unregistering a receiver
     * that was never registered.
     */
    @Volatile
    private var monitoring: Boolean = false

    /**
     * Copy-on-write, so a listener added from another thread does not disturb an iteration in
     * dispatchChange; addIfAbsent keeps each listener at most once.
     */
    private val listeners: CopyOnWriteArrayList<ThreadChangeListener> = CopyOnWriteArrayList()

    @MainThread
    private fun dispatchChange(enable: Boolean) {
        listeners.forEach { listener ->
            listener.onChanged(enable)
        }
    }

    @Synchronized
    fun startMonitoring() {
        if (monitoring) {
            LoggerFacade.warn("LocationAccessMonitor") { "no need to start monitor because it's monitoring now." }
            return
        }
        LoggerFacade.info("LocationAccessMonitor") { "start monitoring gps state." }
        // A new receiver is built on each start, so its cached state is taken at start time, not
        // at the first broadcast.
        gpsReceiver = GpsStateReceiver().apply {
            AopHelper.registerReceiverSafely(
                context = AppContextHolder.accessor.getAppContext(),
                receiver = this,
                filter = IntentFilter().apply {
                    // These strings equal LocationManager.MODE_CHANGED_ACTION and
                    // PROVIDERS_CHANGED_ACTION, which onReceive checks against.
                    addAction("android.location.MODE_CHANGED")
                    addAction("android.location.PROVIDERS_CHANGED")
                }
            )
        }
        // Set only after registration succeeds, so an exception during registration leaves the
        // monitor stopped.
        monitoring = true
    }

    @Synchronized
    fun stopMonitoring() {
        if (!monitoring) {
            LoggerFacade.warn("LocationAccessMonitor") { "no need to stop monitor because it's not monitoring now." }
            return
        }
        LoggerFacade.info("LocationAccessMonitor") { "stop monitoring gps state." }
        gpsReceiver?.apply {
            AppContextHolder.accessor.getAppContext().unregisterReceiver(this)
        }
        // Cleared so the next start builds a receiver with a fresh baseline state.
        gpsReceiver = null
        monitoring = false
    }

    fun addListener(l: ThreadChangeListener) {
        listeners.addIfAbsent(l)
    }

    private inner class GpsStateReceiver : BroadcastReceiver() {

        private val actions: Set<String> = setOf(
            LocationManager.MODE_CHANGED_ACTION, LocationManager.PROVIDERS_CHANGED_ACTION
        )

        /**
         * Baseline for suppressing repeats; for example, if location is on at start and a
         * broadcast arrives while it is still on, nothing is dispatched.
         */
        private var enabled: Boolean = LocationUtils.isLocationEnabled()

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action gives contains(null) = false, so the broadcast is ignored.
            if (actions.contains(intent?.action)) {
                // Read the state off the main thread, then compare and notify on the main thread.
                GlobalScope.launch(AppDispatchers.background()) {
                    val existEnable = LocationUtils.isLocationEnabled()
                    withContext(AppDispatchers.main()) {
                        // One toggle can fire both actions; because the compare and the write both
                        // run on the main dispatcher, off to on dispatches true once and the
                        // second event is logged as ignored.
                        if (enabled == existEnable) {
                            LoggerFacade.info("LocationAccessMonitor") { "ignore this location accessibility changed event." }
                            return@withContext
                        }
                        LoggerFacade.info("LocationAccessMonitor") { "on location state changed. enable = ${existEnable}." }
                        enabled = existEnable
                        dispatchChange(existEnable)
                    }
                }
            }
        }
    }

    companion object
}
