/*
 * Contract for a voice-over edit session: find the clip at a playback position, append or undo
 * recordings, and produce the saved or reset clip lists together with their undoable edit states.
 */
package app.player

import voiceover.VoiceOverRecorder.RecordBean
import app.voiceover.VoiceOverEditState
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData

interface VoiceOverRecorder {

    val recordList: List<VoiceOverEditState>

    fun findAt(progress: Long): SSZMediaVoiceoverData?

    fun appendRecord(recordBean: RecordBean?): SSZMediaVoiceoverData?

    fun undo(): Long

    fun init()

    fun reset() : List<SSZMediaVoiceoverData>

    val isModified: Boolean

    val voiceOverList: List<SSZMediaVoiceoverData>

    val savedList: List<SSZMediaVoiceoverData>

}
