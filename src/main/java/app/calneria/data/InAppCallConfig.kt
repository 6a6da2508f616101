/*
 * Holds in-app call settings read from JSON: a network-error fallback flag, decline and abort
 * timeouts defaulting to 60,000, and a not-answered limit of 3.
 */
package app.calneria.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson can use, and
 * keys missing from the JSON keep these defaults.
 */
data class InAppCallConfig(
    @field:SerializedName("enable_network_error_fallback")
    val enableNetworkErrorFallback: Boolean = false,
    
    @field:SerializedName("auto_decline_timeout")
    val autoDeclineTimeout: Long = 60_000L,
    
    @field:SerializedName("auto_abort_timeout")
    val autoAbortTimeout: Long = 60_000L,
    
    @field:SerializedName("not_answered_max_count")
    val notAnswerMaxCount: Int = 3
)
