package com.dalveren.calneria.core.calllstate

/**
 * A VoIP call's state: set up (INITIALIZING), ringing at the callee (RINGING) or being dialled out
 * (DIALING), joining the voice channel (CONNECTING), talking (CONNECTED), then ended
 * (DISCONNECTED) and its resources let go (RELEASED).
 */
enum class VoipState {
    INITIALIZING,
    RINGING,
    DIALING,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    RELEASED;

    /** Ringing, dialling or joining: the call is not talking yet. */
    fun isWaitingForConnected() = this == RINGING || this == DIALING || this == CONNECTING

    fun isCallConnected() = this == CONNECTED

    /** Ended, its resources not yet let go. */
    fun isCallFinishing() = this == DISCONNECTED

    /** A call is going on: waiting to connect or talking (set-up and the end are not). */
    fun isInCall() = isWaitingForConnected() || isCallConnected()

    fun isActive() = isInCall()
}
