package voiceover

import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData

/**
 * What the voice-over page hands back when it closes: the voice-overs kept and whether the
 * video's own sound is kept. One video: posted on the event bus; several: cached per page.
 */
data class VoiceOverResult(
    val voiceoverList: List<SSZMediaVoiceoverData>,
    val keepVideoSound: Boolean,
)
