package app.magic2

import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.magic.MagicEffectRepository
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTracker
import com.dalveren.sz.sysalia.magic.MagicEffectSelectView
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import com.google.gson.JsonArray
import app.json.putString
import com.google.gson.JsonObject

abstract class MagicEffectEditPresenter(
    val activity: BaseActivity,
    val repository: MagicEffectRepository
) {

    companion object {
        private const val TAG = "MagicEffectEditTrack"
    }

    var selectView: MagicEffectSelectView? = null

    private val tracker = MediaTracker.getTrackingClient()

    fun reportEditExit() {
        tracker.trackEditMagicClose(repository.getMagicIdValue(), repository.getMagicModeValue())
    }

    fun reportEditEnd() {
        tracker.trackMagicViewEvent(repository.getMagicIdValue(), true, repository.getMagicModeValue())
    }

    private fun buildTrackParams(): JsonArray {
        val editTools = JsonObject()
        val tParams = JsonObject()
        tParams.putString("magic_id", repository.getAppliedMagicUuid() ?: "")
        editTools.add("params", tParams)
        return JsonArray().apply { add(editTools) }
    }

    fun reportCancelGiveUp() {
        tracker.trackMagicGiveUpCancelClick(repository.getMagicIdValue(), repository.getMagicModeValue())
    }

    fun reportSaveLocalShow() {
        tracker.trackGiveUpMagicImpression(
            repository.getMagicIdValue(),
            "save_local",
            buildTrackParams(),
            repository.getMagicModeValue()
        )
    }

    fun reportSaveLocalClick() {
        val magicIdValue = repository.getMagicIdValue()
        EventReporter.getInstance().reportRecordSession(
            MediaConfigUtil.getBusinessId4(magicIdValue),
            "magic_select_page",
            MediaPageHelper.getPrePageTag(magicIdValue, activity.preSubPageName),
            magicIdValue,
            "save_local",
            buildTrackParams(),
            repository.getMagicModeValue()
        )
    }

    fun reportMagicConfirm() {
        val magicIdValue = repository.getMagicIdValue()
        val magicUuid = repository.getAppliedMagicUuid() ?: ""
        val magicModeValue = repository.getMagicModeValue()
        tracker.trackMagicSaveClick(magicIdValue, magicModeValue)
        MediaTracker.getTrackingClient().trackMagicApplyAction(magicIdValue, magicUuid, "", -1, magicModeValue)
        val hasMagicChanged = selectView?.hasMagicChanged() ?: false
        val magicInfoActionType = selectView?.magicInfoActionType ?: ""
        MediaLog.logDebug(
            TAG,
            "magicConfirmReport: magic change : $hasMagicChanged actionType: $magicInfoActionType"
        )
        if (hasMagicChanged) {
            val magic = selectView?.editSelectMagic
            EventReporter.getInstance().reportSearch(
                MediaConfigUtil.getBusinessId4(magicIdValue),
                "magic_select_page",
                MediaPageHelper.getPrePageTag(magicIdValue, activity.preSubPageName),
                magicIdValue,
                magic?.uuid ?: "",
                magic?.tabName ?: "",
                -1,
                magicInfoActionType
            )
        }
    }

    fun reportPageView() {
        val magicIdValue = repository.getMagicIdValue()
        tracker.trackMagicViewEvent(magicIdValue, false, repository.getMagicModeValue())
        EventReporter.getInstance().reportPermission(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(magicIdValue)),
            "magic_select_page",
            MediaPageHelper.getPrePageTag(magicIdValue, activity.preSubPageName),
            magicIdValue
        )
    }

    fun reportMagicEffectSelect(magicEntity: SSZMediaMagicEffectEntity) {
        tracker.trackMagicApplyAction(
            repository.getMagicIdValue(),
            magicEntity.uuid,
            magicEntity.tabName,
            magicEntity.location,
            repository.getMagicModeValue()
        )
    }

}
