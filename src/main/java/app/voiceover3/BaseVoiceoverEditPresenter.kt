/*
 * Turns voiceover edit screen events into analytics. Each VoiceoverEditListener callback sends one
 * tracker event tagged with the source's jobId and position, and reportPageView and saveAndReport
 * also report through EventReporter using ids looked up for the job. The tracker is fetched on
 * first use and shared by all callbacks, and the presenter keeps no other state.
 */
package app.voiceover3

import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTracker
import app.media.tracking.Tracker
import app.ids3.MediaConfigUtil
import app.player.VoiceOverSource
import app.voiceover.VoiceOverEditState
import app.voiceover2.VoiceoverRangeUtils
import com.google.gson.JsonObject

open class BaseVoiceoverEditPresenter(
    val entity: VoiceOverSource,
) : VoiceoverEditListener {
    /**
     * Kotlin lazy: MediaTracker.getTrackingClient() runs on the first access to tracker; exposing
     * trackerLazy also gives access to isInitialized().
     */
    val trackerLazy = lazy { MediaTracker.getTrackingClient() }
    val tracker: Tracker by trackerLazy

    /**
     * Media added, removed and changed map to the discard cancel, confirm and impression events
     * respectively.
     */
    override fun trackMediaAdded(mediaType: String) {
        tracker.trackVoiceoverDiscardCancel(entity.jobId, mediaType, entity.position)
    }

    override fun trackMediaRemoved(mediaType: String) {
        tracker.trackVoiceoverDiscardConfirm(entity.jobId, mediaType, entity.position)
    }

    /**
     * Edit states are turned into a JSON array by VoiceoverRangeUtils, relative to
     * entity.initStartTime, before tracking.
     */
    override fun submitEditActions(dataList: List<VoiceOverEditState>, actionType: JsonObject) {
        tracker.trackVoiceoverEditAction(entity.jobId, actionType, entity.position, VoiceoverRangeUtils.toJsonArray(dataList, entity.initStartTime))
    }

    override fun reportPageView() {
        val jobId          = entity.jobId
        // The business id goes through parseIntSafe before reporting; the previous page's tag is
        // sent as the business type and jobId as the params.
        val businessId4    = MediaConfigUtil.getBusinessId4(jobId)
        val pageTag        = "voiceover_edit_page"
        val businessType   = MediaPageHelper.getPreviousPageTag()
        val params         = jobId

        EventReporter.getInstance()
            .reportSticker(MediaPageHelper.parseIntSafe(businessId4), pageTag, businessType, params)
    }

    override fun trackMediaChanged(mediaType: String) {
        tracker.trackVoiceoverDiscardImpression(entity.jobId, mediaType, entity.position)
    }

    override fun saveAndReport() {
        // maxDuration is converted with toInt(), and this view event is sent with true before the
        // cache-hit report, which reuses the page view's fields.
        tracker.trackVoiceoverViewEvent(entity.jobId, entity.maxDuration.toInt(), entity.position, true)
        val jobId          = entity.jobId
        val businessId4    = MediaConfigUtil.getBusinessId4(jobId)
        val pageTag        = "voiceover_edit_page"
        val businessType   = MediaPageHelper.getPreviousPageTag()
        val params         = jobId

        EventReporter.getInstance()
            .reportCacheHit(MediaPageHelper.parseIntSafe(businessId4), pageTag, businessType, params)
    }

    override fun clickBack() {
        tracker.trackVoiceoverBackClick(entity.jobId, entity.position)
    }

    override fun onCancel() {
        tracker.trackVoiceoverUndoClick(entity.jobId, entity.position)
    }

    override fun onToggle(toggleOn: Boolean) {
        tracker.trackKeepOriginalSoundClick(entity.jobId, entity.position, toggleOn)
    }

    override fun onActiveChanged(isActive: Boolean) {
        tracker.trackVoiceoverRecordToggle(entity.jobId, entity.position, isActive)
    }

    override fun onPreview() {
        tracker.trackVoiceoverSaveClick(entity.jobId, entity.position)
    }
}
