/*
 * Holds the settings for one audio playback: source uri, volume, stream type, repeat count,
 * auto-release, tag and interruption flag. Equality and hashing cover all seven properties.
 */
package audioplayer

import android.net.Uri

class AudioPlayerConfig(
    var uri: Uri? = null,

    val volume: Int = 75,

    var streamType: Int = 3,

    val playTimes: Int = 1,

    val autoRelease: Boolean = true,

    val tag: String = "",

    val enableInterrupted : Boolean = true
) {

    /**
     * Two configs are equal only when all seven properties match, uri included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioPlayerConfig) return false

        if (uri != other.uri) return false
        if (volume != other.volume) return false
        if (streamType != other.streamType) return false
        if (playTimes != other.playTimes) return false
        if (autoRelease != other.autoRelease) return false
        if (tag != other.tag) return false
        if (enableInterrupted != other.enableInterrupted) return false

        return true
    }

    /**
     * Combines fields as result = 31 * result + field, starting from 0 for a null uri. The value
     * depends on the mutable uri and streamType, so changing either changes the hash.
     */
    override fun hashCode(): Int {
        var result = uri?.hashCode() ?: 0
        result = 31 * result + volume
        result = 31 * result + streamType
        result = 31 * result + playTimes
        result = 31 * result + (if (autoRelease) 1 else 0)
        result = 31 * result + tag.hashCode()
        result = 31 * result + (if (enableInterrupted) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AudioPlayerConfig(uri=$uri, volume=$volume, streamType=$streamType, playTimes=$playTimes, autoRelease=$autoRelease, tag=$tag, enableInterrupted=$enableInterrupted)"
    }
}
