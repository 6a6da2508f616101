/*
 * Samples the process total PSS on a background coroutine while the observed owner is started, and
 * keeps the highest value seen. On stop, it reports that peak unless the app has gone to
 * background. onStart runs a loop that waits one interval before each sample. onStop sets the
 * stopped flag, cancels the loop and checks the foreground state on the main dispatcher.
 * Configuration values are read lazily, once.
 */
package com.dalveren.foody.driver.apm.memo

import android.os.Debug
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ForegroundTracker
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.config5.MemoryUsageConfig
import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Samples the process PSS periodically while started and reports the peak value on page switches.
 */
class MemoSampleTask: LifecycleObserver {
    /**
     * Handle of the current sampling loop; replaced by each startSample and cancelled by onStop.
     */
    private var sampleJob: Job? = null
    private val scope = CoroutineScope(AppDispatchers.background())

    /**
     * Starts true so the first startSample passes its guard; false means a loop is already
     * running.
     */
    private val stopped: AtomicBoolean = AtomicBoolean(true)
    /**
     * Highest totalPss in kilobytes since the last report; 0 until a sample is taken.
     */
    private var peakMemory: AtomicInteger = AtomicInteger(0)


    private val reporter:MemoReporter by LazyFactory.create {
        MemoReporter()
    }

    companion object{
        private val configLazy = LazyFactory.create {
            ConfigHolder.configManager.config.memoMonitorConfig
        }
        private val config:MemoryUsageConfig get() = configLazy.value

        private val intervalLazy = LazyFactory.create {
            config.sampleInterval
        }
        /**
         * Milliseconds to wait before the first sample and between samples.
         */
        val intervalMillis by intervalLazy

        private val thresholdLazy = LazyFactory.create {
            config.reportSampleRate
        }
        val threshold by thresholdLazy

        private val enabledLazy = LazyFactory.create {
            config.toggleOn
        }
        val enabled by enabledLazy
    }



    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        stopped.set(true)
        // Once cancelled, later launches in this scope do not run, so onStart or flushReport after
        // destroy do nothing.
        scope.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        startSample()
        LoggerFacade.debug("MemoSampleTask") {
            "onStart()"
        }
    }

    fun startSample() {
        if(!stopped.get()) {
            LoggerFacade.warn("MemoSampleTask") {
                "startSample() >>> already sampling..."
            }
            return
        }
        stopped.set(false)
        sampleJob = scope.launch {
            if(stopped.get()) return@launch
            // The first sample comes one interval after start, for example 5000 ms later with an
            // interval of 5000.
            delay(intervalMillis)
            while (true) {
                if(stopped.get()) break
                val info = Debug.MemoryInfo()
                Debug.getMemoryInfo(info)
                val totalPss = info.totalPss
                LoggerFacade.debug("MemoSampleTask") {
                    "sample memo >>> ${totalPss} kb"
                }
                // Keeps the maximum: samples 120000, 150000 and 130000 leave 150000.
                if (totalPss > peakMemory.get()) {
                    peakMemory.set(totalPss)
                }
                if(stopped.get()) break
                delay(intervalMillis)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        // The flag is set before the launched block, so a following start is not undone by it.
        stopped.set(true)
        sampleJob?.cancel()
        // Runs on the main dispatcher to read the foreground state; a stop while the app stays in
        // foreground counts as a page switch.
        scope.launch(AppDispatchers.main()) {
            val isInBg = !ForegroundTracker.isForeground()
            if (isInBg) { // App is to backround
                LoggerFacade.debug("MemoSampleTask") {
                    "onStop() >>> background, ignore"
                }
            } else { // just switch page
                LoggerFacade.debug("MemoSampleTask") {
                    "onStop() >>> page switch, report."
                }
                flushReport()
            }
        }
    }

    fun flushReport() {
        scope.launch {
            reporter.reportMemory(peakMemory.get())
            // Reset after reporting so the next page's peak starts from zero.
            peakMemory.set(0)
        }
    }
}
