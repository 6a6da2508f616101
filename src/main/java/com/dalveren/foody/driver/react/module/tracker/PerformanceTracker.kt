/*
 * Decides by random sampling whether a performance event gets reported. track asks shouldSample,
 * which measures the percent against 100, and returns Success for events that are not sampled.
 * Sampled events go to PerformanceReporter, and an exception there is logged and becomes Failed
 * with code 1.
 */
package com.dalveren.foody.driver.react.module.tracker

import logging.LogUtils
import reporter.PerformanceReporter
import event.data.EventData
import java.security.SecureRandom

object PerformanceTracker {

    @JvmField
    val random = SecureRandom()

    @JvmStatic
    fun shouldSample(percent: Int): Boolean {
        return isSampled(percent, 100)
    }

    @JvmStatic
    fun track(
        performanceData: EventData,
        percent: Int
    ): PerformanceTrackingResult {
        if (!shouldSample(percent)) return PerformanceTrackingResult.Success

        try {
            PerformanceReporter.report(performanceData)
        } catch (e: Exception) {
            e.message?.let { msg ->
                LogUtils.log("PerformanceTracker") { msg }
            }
            return PerformanceTrackingResult.Failed(1, "Unable to parse request: $e")
        }
        return PerformanceTrackingResult.Success
    }

    // Returns true with a probability of percent / denominator.
    @JvmStatic
    fun isSampled(percent: Int, denominator: Int): Boolean {
        // A percent at or above the denominator always samples, and a percent of 0 or less never
        // does; with 5 out of 100, nextInt values 0–4 pass.
        if (denominator <= percent) return true
        if (percent > 0 && random.nextInt(denominator) < percent) return true
        return false
    }
}
