package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.interfaces.SafeRunnable
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.Logger
import com.dalveren.shopeetracker.utils.LoggerHandler
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Holds one shared schedule; every period is in seconds.
 */
object EventSendScheduler {

    /* -------------------------- Value -------------------------- */

    private var future: ScheduledFuture<*>? = null
    private var mHandler: LoggerHandler? = null
    private var defaultPeriod = 40L
    private var currentPeriod = 40L
    /**
     * Checked on each run, so a schedule started before the tracker is initialized, or while it is
     * disabled, still fires but sends nothing.
     */
    private val task: SafeRunnable = SafeRunnable {
        if (ShopeeTracker.isInitialized() &&
            ShopeeTracker.getInstance().isEnabled()
        ) {
            EventSenderManager.sendEvents()
        }
    }
    private const val INIT_DELAY = 3L


    /* -------------------------- Functions -------------------------- */

    private fun cancelSchedule() {
        try {
            // cancel(false) lets a send already in progress finish instead of interrupting it; an
            // already cancelled future is left untouched.
            if (future?.isCancelled == true) {
                return
            }
            future?.cancel(false)
        } catch (e: Exception) {
            mHandler?.info(e.stackTraceToString())
        }
    }

    /*
     * Reset future based on currentPeriod
     */
    private fun resetFuture(isInit: Boolean = false) {
        try {
            // The old future must be cancelled first, otherwise two fixed-delay schedules would
            // run the task side by side.
            cancelSchedule()
            // On init the first run comes after INIT_DELAY,
            // otherwise after currentPeriod
            future = if (isInit) {
                // With a fixed delay the wait counts from the end of the previous run, so a slow
                // send is never overlapped by the next one.
                ExecutorsManager.networkService.scheduleWithFixedDelay(
                    task,
                    INIT_DELAY,
                    currentPeriod,
                    TimeUnit.SECONDS
                )
            } else {
                ExecutorsManager.networkService.scheduleWithFixedDelay(
                    task,
                    currentPeriod,
                    currentPeriod,
                    TimeUnit.SECONDS
                )
            }
        } catch (e: Exception) {
            mHandler?.info(e.stackTraceToString())
        }
    }

    /**
     * With the default of 40s, failures give 40, 80, 160, 320, then 600, which holds until
     * handleSuccess.
     */
    fun handleFail() {
        // If the send fails,
        // double the currentPeriod but the max period is 600s
        currentPeriod = minOf(600L, currentPeriod * 2)
        resetFuture()
    }

    fun handleSuccess() {
        // Reset the currentPeriod to the default period,
        // nothing to do if it is already the default.
        if (defaultPeriod == currentPeriod) return

        currentPeriod = defaultPeriod
        resetFuture()
    }

    fun sendDataImmediately() {
        try {
            ExecutorsManager.networkService.execute(task)
        } catch (e: RejectedExecutionException) {
            Logger.debug("EventSendScheduler", "RejectedExecutionException" + e.message)
        } catch (e: Exception) {
            Logger.debug("EventSendScheduler", "Exception" + e.message)
        }
    }

    fun startSchedule() {
        try {
            // First run after INIT_DELAY, then every currentPeriod
            future = ExecutorsManager.networkService.scheduleWithFixedDelay(
                task,
                INIT_DELAY,
                currentPeriod,
                TimeUnit.SECONDS
            )
        } catch (e: Exception) {
            mHandler?.info(e.stackTraceToString())
        }
    }

    /**
     * Example: after two failures currentPeriod is 160; update(30) only moves defaultPeriod to 30,
     * and the next handleSuccess drops the period to 30.
     */
    fun update(period: Long) {
        // If the currentPeriod is different from the defaultPeriod,
        // which means the interval time was raised after failures,
        // then keep currentPeriod unchanged.
        if (currentPeriod == defaultPeriod) {
            currentPeriod = period
        }
        // Must come after the comparison above, which needs the old default.
        defaultPeriod = period
        // Cancel the old schedule,
        // and start a new one with the INIT_DELAY.
        resetFuture(isInit = true)
    }

    fun setHandler(handler: LoggerHandler?) {
        mHandler = handler
    }
}
