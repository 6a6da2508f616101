package com.dalveren.calneria.core.bff.dto

/**
 * Why a call ended, as the call server is told when a side leaves the channel.
 */
enum class EndCallReason(val value: Int) {
    END_CALL_REASON_ERROR_UNKNOWN(0),
    END_CALL_REASON_CALLER_CANCELED_CALL(1),
    END_CALL_REASON_CALLER_CALLING_TIMEOUT(2),
    END_CALL_REASON_RECEIVER_DECLINED_CALL(3),
    END_CALL_REASON_RECEIVER_ON_ANOTHER_CALL(4),
    END_CALL_REASON_RECEIVER_DENIED_PERMISSION(5),
    END_CALL_REASON_YOUME_ERROR(6)
}
