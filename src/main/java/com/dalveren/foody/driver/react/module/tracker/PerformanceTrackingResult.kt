/*
 * The outcome of PerformanceTracker.track: either Success, or Failed with a numeric code and a
 * message.
 */
package com.dalveren.foody.driver.react.module.tracker

import androidx.annotation.Keep

@Keep
sealed class PerformanceTrackingResult {
    object Success : PerformanceTrackingResult()
    data class Failed(val error: Int, val errorMessage: String) : PerformanceTrackingResult()
}
