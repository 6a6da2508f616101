package app.solnerix.utils

import app.log3.MediaLog
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixPlayerController
import com.dalveren.sz.solnerix.SolneRixTimeRange
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.google.gson.Gson
import renderinfo.CoordinateRenderInfo

/** The engine player's status while it plays (see VideoPlayer's state 102 handling). */
private const val STATUS_PLAYING = 1005

/** Logs [msg] under [tag]: as info when [always], else as debug. */
fun logIf(tag: String, msg: String, always: Boolean = false) {
    if (always) MediaLog.logInfo(tag, msg) else MediaLog.logDebug(tag, msg)
}

fun logD(tag: String, msg: String) {
    MediaLog.logDebug(tag, msg)
}

/** Logs a clip's type, tag, path and ranges. */
fun logClip(clip: SolneRixClip, tag: String) {
    MediaLog.logInfo(
        tag,
        "clip type:${clip.type}, tag:${clip.tag}, path:${clip.path}, " +
            "display:${ClipLogUtils.toJsonOrNull(clip.displayRange)}, clip:${ClipLogUtils.toJsonOrNull(clip.clipRange)}"
    )
}

fun isControllerPlaying(controller: SolneRixPlayerController): Boolean =
    controller.currentStatus == STATUS_PLAYING

/**
 * Fits the clip to the timeline: a display range that runs past the timeline's end is cut there.
 * Returns the same clip.
 */
fun SolneRixClip.clipToTimeline(timeline: SolneRixTimeline): SolneRixClip {
    val range = displayRange ?: return this
    val total = timeline.duration()
    if (total > 0 && range.start + range.duration > total) {
        displayRange = SolneRixTimeRange(range.start, maxOf(0.0, total - range.start))
    }
    return this
}

/** An end in microseconds; Long.MAX_VALUE (no end) stands for the timeline's end. */
fun Long.defaultedEndMicros(timeline: SolneRixTimeline): Long =
    if (this == Long.MAX_VALUE || this <= 0) (timeline.duration() * 1_000_000).toLong() else this

/** An end in milliseconds; -1 (no end) stands for the timeline's end. */
fun Long.defaultedStartMs(timeline: SolneRixTimeline): Long =
    if (this < 0) (timeline.duration() * 1000).toLong() else this

/** Image (12) or GIF (13) sticker. */
fun CoordinateRenderInfo.isType12or13(): Boolean = type == 12 || type == 13

/** Text sticker. */
fun CoordinateRenderInfo.isType15(): Boolean = type == 15

/** The voice effect type as the engine's audio effect code (the same numbers). */
fun Int.toTypeCode(): Int = this

object ClipLogUtils {
    private val gson = Gson()

    fun toJsonOrNull(value: Any?): String? =
        if (value == null) null else try {
            gson.toJson(value)
        } catch (e: Exception) {
            null
        }

    /** Microseconds (the callers' AudioSegment times) to seconds. */
    fun millisToSeconds(micros: Long): Double = micros / 1_000_000.0

    /** Milliseconds to seconds. */
    fun msToSecondsPrecise(ms: Long): Double = ms / 1000.0
}

object SolneRixLogUtils {
    fun secondsToMillis(seconds: Double): Long = (seconds * 1000).toLong()
}
