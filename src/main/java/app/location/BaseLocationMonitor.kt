/*
 * Base for location monitors that implement PlayerController: isPlaying starts location
 * observation and the subclass timer, isReady reports the started flag, and reset stops both. On
 * each tick, subclass timers call refetchLocation, fetchLocation and scheduleNextFetch.
 * fetchLocation pulls the latest best fix that is no older than the configured valid duration. It
 * then hands that fix to the listener given through setSource.
 */
package app.location

import android.location.Location
import app.obtemex.LocationConfigs
import app.obtemex.LocationUpdateListener
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import app.logging2.Logger2
import ntp.Clock2
import util.toLocationString
import java.util.concurrent.TimeUnit

abstract class BaseLocationMonitor : PlayerController {

    protected var listener: LocationUpdateListener? = null

    private var started = false

    /**
     * Starts monitoring. It returns true at once if already started, and false with the flag left
     * unset if observation cannot begin. Otherwise it marks the monitor started and launches the
     * subclass timer.
     */
    override fun isPlaying(): Boolean {
        if (started) {
            LoggerFacade.warn("location.monitor") { "monitor has already been started. no need to start again." }
            return true
        }
        if (!LocationRepoDispatcher.startObserveLocation(tag)) {
            started = false
            LoggerFacade.error("location.monitor") { "start location monitor failed!" }
            return false
        }
        LoggerFacade.info("location.monitor") { "start location monitor..." }
        started = true

        startTimer()

        return true
    }

    override fun isReady(): Boolean {
        return started
    }

    /**
     * Runs stopTimer and stopObserveLocation even when the monitor was never started.
     */
    override fun reset() {
        LoggerFacade.info("location.monitor") { "stop location monitor..." }
        stopTimer()
        LocationRepoDispatcher.stopObserveLocation(tag)
        started = false
    }

    protected abstract fun startTimer()

    protected abstract fun stopTimer()

    protected abstract val tag: String

    override fun setSource(source: LocationUpdateListener?) {
        this.listener = source
    }

    protected fun fetchLocation(): Location? {
        // The valid duration is read as seconds and converted to nanoseconds; for example, 30
        // becomes 30,000,000,000.
        val noOlderThan = TimeUnit.SECONDS.toNanos(LocationConfigs.INSTANCE.getValidDuration())
        val location = LocationRepoDispatcher.latestBestLocation(noOlderThan)
        // The failure is logged only when no location is found
        location?.also {
            LoggerFacade.debug("location.monitor") { "fetch location success. location = ${it.toLocationString()}" }

            listener?.onLocationChanged(it)
        } ?: LoggerFacade.error("location.monitor") { "fetch location failed." }
        return location
    }

    protected fun refetchLocation() {
        // Only logs the tick with Clock2 time and system time; the actual fetch happens in
        // fetchLocation.
        Logger2.log(tag) { "[${hashCode()}]fetch location again.  utcTime=${Clock2.instance.now()}, systemTime=${System.currentTimeMillis()}." }
    }

    protected fun scheduleNextFetch(tick: Long) {
        // Only logs the coming wait; the subclass timer does the actual scheduling.
        Logger2.log(tag) { "[${hashCode()}]next time to fetch location is ${tick} seconds later. utcTime=${Clock2.instance.now()}, systemTime=${System.currentTimeMillis()}." }
    }

    companion object
}
