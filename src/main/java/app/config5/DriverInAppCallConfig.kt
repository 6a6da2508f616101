/*
 * In-app call settings read from JSON, with a default value for every property.
 */
package app.config5

import com.google.gson.annotations.SerializedName

/**
 * The timeout defaults work out to 60000 and 15000. notAnswerMaxCount is filled from the key
 * failed_call_max_count.
 */
data class DriverInAppCallConfig(
    @SerializedName("enable_network_error_fallback")
    val enableNetworkErrorFallback: Boolean = true,
    @SerializedName("auto_decline_timeout")
    val autoDeclineTimeout: Long = 60 * 1_000L,
    @SerializedName("auto_abort_timeout")
    val autoAbortTimeout: Long = 15 * 1_000L,
    @SerializedName("failed_call_max_count")
    val notAnswerMaxCount: Int = 3,
    @SerializedName("fallback_failed_reasons")
    val failedReasons: List<Int> = CrashHookHolder.defaultFailedReasons()
)
