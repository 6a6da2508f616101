package audio.route

import yc.c_2

/**
 * Empty defaults allow building this with no arguments. audioType is empty when route detection
 * throws.
 */
data class OrderAudioNotice(
    @c_2("scene") val scene: String = "",
    @c_2("audio_type") val audioType: String = ""
)
