package com.dalveren.calneria.utils.ringtone.data

/**
 * Where a ringtone plays: the phone's earpiece or its loudspeaker.
 */
enum class RingtoneRoute {
    EARPIECE,
    SPEAKER
}
