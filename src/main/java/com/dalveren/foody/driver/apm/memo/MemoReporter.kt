/*
 * Sends a memory-consumption tracking event with the given size, but only when the sampling check
 * against MemoSampleTask's configured rate passes; otherwise it logs and drops the value.
 */
package com.dalveren.foody.driver.apm.memo

import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker

class MemoReporter {
    companion object

    fun reportMemory(memorySize: Int) {
        if(!PerformanceTracker.shouldSample(MemoSampleTask.threshold)) {
            LoggerFacade.debug("Reporter") {
                "report() >>> miss sampling, ignore."
            }
            return
        }
        val data = JsonObject()
            .append("memory_size", memorySize)
            .append("is_foreground", 1)
        TrackerUtils.trackEvent(
            "foody_driver_home",
            operation = "memory_consume",
            data = data
        )
        LoggerFacade.debug("Reporter") {
            "report() >>> data: $data"
        }
    }
}
