package app.calneria.data

import yc.c_2

/**
 * Built without arguments: fallback off, both timeouts 60_000, not-answered limit 3.
 */
data class InAppCallConfig(
    @field:c_2("enable_network_error_fallback")
    val enableNetworkErrorFallback: Boolean = false,
    
    @field:c_2("auto_decline_timeout")
    val autoDeclineTimeout: Long = 60_000L,
    
    @field:c_2("auto_abort_timeout")
    val autoAbortTimeout: Long = 60_000L,
    
    @field:c_2("not_answered_max_count")
    val notAnswerMaxCount: Int = 3
)
