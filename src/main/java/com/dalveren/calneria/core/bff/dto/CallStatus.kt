package com.dalveren.calneria.core.bff.dto

/**
 * A call's state on the call server.
 */
enum class CallStatus(val value: Int) {
    CALL_STATUS_UNKNOWN(0),
    CALL_STATUS_CALLING(1),
    CALL_STATUS_ONGOING(2),
    CALL_STATUS_ENDED(3)
}
