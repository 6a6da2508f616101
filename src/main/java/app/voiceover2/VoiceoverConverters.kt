/*
 * Converts voiceover data into other shapes: a new object with the same path, range and trim
 * times, an undo-state wrapper flagged by overlap with the video, and AudioSegment lists.
 */
package app.voiceover2

import app.media3.AudioSegment
import app.voiceover.VoiceOverEditState
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData

fun SSZMediaVoiceoverData.copyVoiceover(): SSZMediaVoiceoverData {
    val data = SSZMediaVoiceoverData(path)
    data.setRange(this.startMillTime, this.endMillTime)
    data.setTrim(this.trimStartMillTime, this.trimEndMillTime)
    return data
}

fun SSZMediaVoiceoverData.toUndoableClip(videoStart: Long, videoEnd: Long, undo: Boolean = false): VoiceOverEditState {
    return VoiceOverEditState(this).apply {
        // isLoaded carries the undo flag.
        isLoaded = undo
        // isDirty becomes true when the clip overlaps the video window, as tested by
        // VoiceoverRangeUtils.overlapsRange.
        isDirty = VoiceoverRangeUtils.overlapsRange(this@toUndoableClip, videoStart, videoEnd)
    }
}

fun List<SSZMediaVoiceoverData>.toSegments(): ArrayList<AudioSegment> {
    val segments = ArrayList<AudioSegment>()
    // Keeps list order, one segment per voiceover.
    forEach { segments.add(it.toSegment()) }
    return segments
}

fun SSZMediaVoiceoverData.toSegment(): AudioSegment {
    return AudioSegment(
        this.path,
        this.startMillTime, this.endMillTime,
        this.trimStartMillTime, this.trimEndMillTime,
    )
}
