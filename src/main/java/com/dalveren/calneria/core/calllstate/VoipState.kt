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
    RELEASED,
}
