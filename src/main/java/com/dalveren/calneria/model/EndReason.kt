/*
 * Enumerates the ways a call can end. Each reason pairs a string resource for the user-facing text
 * with an integer code for reporting. Several reasons share one text resource, but every code is
 * distinct.
 */
package com.dalveren.calneria.model

import androidx.annotation.StringRes
import callres.CallStrings

enum class EndReason(@StringRes val textRes: Int, val reportCode: Int) {

    LOCAL_HANG_UP(CallStrings.callEnded, 0),
    REMOTE_HANG_UP(CallStrings.callEnded, 1),
    INCOMING_CALL_JOIN_FAL(CallStrings.callJoinFailed, 301),
    OUTGOING_CALL_JOIN_FAL(CallStrings.callJoinFailed, 314),
    LOCAL_DECLINE(CallStrings.callDeclined, 302),
    LOCAL_ABORT(CallStrings.callEnded, 303),
    REMOTE_DECLINE(CallStrings.callDeclined, 304),
    REMOTE_BUSY(CallStrings.remoteBusy, 312),
    REMOTE_NO_ANSWER(CallStrings.noAnswer, 305),
    REMOTE_ABORT(CallStrings.callEnded, 306),
    REAL_CALL_CONNECTED(CallStrings.callEnded, 307),
    FORCE_END(CallStrings.callEnded, 308),
    NETWORK_DISCONNECTED(CallStrings.networkDisconnected, 309),
    MISS_PERMISSION(CallStrings.missingPermission, 310),
    YOUME_SDK_ERROR(CallStrings.sdkError, 311),
    YOUME_CONFIG_INVALID(CallStrings.configInvalid, 315),
    CONDITION_CHECK_FAILED(CallStrings.conditionCheckFailed, 316),
    FAILED_GET_CHANNEL_ID(CallStrings.channelIdFailed, 317),
    LOCAL_NO_ANSWER(CallStrings.callEnded, 313);

    /**
     * Only the two hang-up reasons count as a normal end. Every failure, decline, abort or forced
     * end returns false, including LOCAL_ABORT, which shares their text.
     */
    fun isNormalEnd(): Boolean = this == LOCAL_HANG_UP || this == REMOTE_HANG_UP
}
