package audioplayer

/**
 * Told of the audio player's play events (audio.dispatchPlayEvent): init, prepare, playing,
 * complete, error.
 */
interface AudioPlayerListener {
    fun onInit()
    fun onPrepare()
    fun onPlaying()
    fun onComplete()
    fun onError(e: Exception)
}
