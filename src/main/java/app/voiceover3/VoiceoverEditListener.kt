/*
 * Callbacks raised by the voiceover edit screen for user actions and page events;
 * BaseVoiceoverEditPresenter implements each one as a tracking or report call.
 */
package app.voiceover3

import app.voiceover.VoiceOverEditState
import com.google.gson.JsonObject

interface VoiceoverEditListener {
    fun trackMediaAdded(mediaType: String)
    fun trackMediaRemoved(mediaType: String)
    fun submitEditActions(dataList: List<VoiceOverEditState>, actionType: JsonObject)
    fun clickBack()
    fun onCancel()
    fun onToggle(toggleOn: Boolean)
    fun reportPageView()
    fun onActiveChanged(isActive: Boolean)
    fun onPreview()
    fun trackMediaChanged(mediaType: String)
    fun saveAndReport()
}
