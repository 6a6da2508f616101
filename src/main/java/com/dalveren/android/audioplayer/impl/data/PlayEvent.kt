package com.dalveren.android.audioplayer.impl.data

/** The player's states, in the order a sound goes through them; dispatchPlayEvent hands each to its listener call. */
enum class PlayEvent {
    PLAY_EVENT_INIT,
    PLAY_EVENT_PREPARE,
    PLAY_EVENT_PLAYING,
    PLAY_EVENT_COMPLETE,
    PLAY_EVENT_ERROR,
}
