/*
 * Wraps voiceover data with flags for whether it is loaded and edited.
 */
package app.voiceover

import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData

class VoiceOverEditState(val data: SSZMediaVoiceoverData) {
    var isLoaded: Boolean = false
    var isDirty: Boolean = false
}
