package com.dalveren.calneria.core.bff.dto

/**
 * Why the call server refuses a new call (its availability status; 0 means available).
 */
enum class CallUnavailableReason(val value: Int) {
    AVAILABLE(0),
    CALLER_IS_ON_CALL(1),
    RECEIVER_IS_ON_CALL(2),
    RECEIVE_IS_HOSTING_LIVE_VIDEO(3)
}
