package clip

/**
 * The timing of one clip on the player's timeline (seconds), handed to the player with
 * callExtra(103, ...) when a clip is trimmed.
 */
class ClipParams(val clipId: Long) {
    private var duration = 0.0
    private var clipDuration = 0.0
    private var startTime = 0.0

    fun setDuration(duration: Double) {
        this.duration = duration
    }

    fun setClipDuration(clipDuration: Double) {
        this.clipDuration = clipDuration
    }

    fun setStartTime(startTime: Double) {
        this.startTime = startTime
    }

    fun getDuration() = duration

    fun getClipDuration() = clipDuration

    fun getStartTime() = startTime
}
