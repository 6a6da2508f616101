/*
 * Describes the video and existing voice-overs that a recording session works on: identity, the
 * playback window from startTime to endTime, sound flags, volume and limits. The recorder reads
 * startTime and endTime once, when it is built.
 */
package app.player

import app.voiceover.VoiceOverTrimOneVideoInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity

interface VoiceOverSource {

    val jobId: String
    val sourceId: String?
    val mediaInfo: VoiceOverTrimOneVideoInfo?

    val stitchAudioEntity: SSZStitchAudioEntity?

    val voiceoverList: List<SSZMediaVoiceoverData>

    val startTime: Long

    val endTime: Long

    val position: Int

    val isKeepVideoSound2: Boolean

    /**
     * Implementations may ignore this call; the multi-video source does.
     */
    fun setKeepVideoSound(value: Boolean)

    val isUseVideoSound2: Boolean

    val volume: Float

    val maxDuration: Long

    val initStartTime: Long
}
