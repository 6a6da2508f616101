/*
 * Sends a saved draft to one of two editing screens, chosen by the runtime type of its model
 * object. jumpToEditPage first validates the job's global config, at most once per job. It then
 * dispatches by type: a MediaEditBottomBarEntity goes through jumpToOldEditPage, an
 * SSZEditPageComposeEntity goes through jumpToMultipleEditPage, and any other type is only logged.
 * Both paths build an SSZMediaDraftBoxModel from the draft's ids, cover path, selected index and
 * model name. They then post the activity start to TaskExecutor2 instead of starting it inline.
 */
package app.draft

import android.app.Activity
import android.text.TextUtils
import app.executor.TaskExecutor2
import app.log3.MediaLog
import com.dalveren.sz.sysalia.SSZMediaJob
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraft
import com.dalveren.sz.sysalia.draftbox.ui.SSZDraftMultipleEditActivity
import com.dalveren.sz.sysalia.draftbox.ui.SSZMediaDraftBoxActivity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.ui.view.EditMediaParams
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity

object DraftEditJumper {

    /**
     * The cast of modelObj to SSZEditPageComposeEntity is unchecked, so any other type throws
     * ClassCastException; callers reach this through jumpToMultipleEditPage.
     */
    fun launchMultipleEdit(
        activity: Activity,
        modelObj: Any,
        globalConfig: SSZMediaGlobalConfig,
        mediaDraftBoxModel: SSZMediaDraftBoxModel,
        mediaDraft: SSZMediaDraft,
    ) {
        SSZDraftMultipleEditActivity.startEditPage(
            activity, modelObj as SSZEditPageComposeEntity, globalConfig,
            globalConfig.generalConfig.fromPage, mediaDraftBoxModel, mediaDraft.draftDirectory
        )
    }

    fun launchDraftBoxEdit(
        activity: Activity,
        editMediaParams: EditMediaParams,
        globalConfig: SSZMediaGlobalConfig,
        mediaDraftBoxModel: SSZMediaDraftBoxModel,
        mediaDraft: SSZMediaDraft,
    ) {
        SSZMediaDraftBoxActivity.start(
            activity, editMediaParams, globalConfig, globalConfig.generalConfig.fromPage, mediaDraftBoxModel,
            mediaDraft.draftDirectory
        )
    }

    fun jumpToEditPage(
        activity: Activity, mediaJob: SSZMediaJob, mediaDraft: SSZMediaDraft, modelObj: Any,
    ) {
        val globalConfig = mediaJob.globalConfig
        // The flag is stored on the job, so repeated jumps for the same job skip checkParams after
        // the first one.
        if (!mediaJob.isHasCheckConfigParams) {
            globalConfig.checkParams()
            mediaJob.isHasCheckConfigParams = true
        }
        MediaLog.logDebug("SSZMediaManager", "jumpToEditpage modelObj: $modelObj")
        // No else branch: a modelObj of any other type, or null, falls through with only the debug
        // log above.
        if (modelObj is MediaEditBottomBarEntity) {
            jumpToOldEditPage(activity, mediaDraft, modelObj, globalConfig)
        } else if (modelObj is SSZEditPageComposeEntity) {
            jumpToMultipleEditPage(activity, mediaDraft, modelObj, globalConfig)
        }
    }

    fun jumpToMultipleEditPage(
        activity: Activity, mediaDraft: SSZMediaDraft, modelObj: Any,
        globalConfig: SSZMediaGlobalConfig,
    ) {
        MediaLog.logDebug("SSZMediaManager", "jumpToMultipleEditPage")
        // The cover path joins the draft directory and cover file name with "/". For example,
        // directory "/d/7" and cover "c.jpg" give "/d/7/c.jpg".
        val coverPath = "${mediaDraft.draftDirectory}/${mediaDraft.coverName}"
        val mediaDraftBoxModel = SSZMediaDraftBoxModel(
            mediaDraft.userId, mediaDraft.businessId, mediaDraft.jobId, coverPath
        )
        mediaDraftBoxModel.index = mediaDraft.selectIndex
        mediaDraftBoxModel.setDraftId(mediaDraft.modelName)
        // The launch is posted, so it runs after this method returns, on whatever thread
        // TaskExecutor2 uses; the captured model and config are used at that later time.
        TaskExecutor2.getInstance().post {
            launchMultipleEdit(activity, modelObj, globalConfig, mediaDraftBoxModel, mediaDraft)
        }
    }

    fun jumpToOldEditPage(
        activity: Activity, mediaDraft: SSZMediaDraft, modelObj: Any,
        globalConfig: SSZMediaGlobalConfig,
    ) {
        MediaLog.logDebug("SSZMediaManager", "jumpToOldEditPage")
        val entity = modelObj as MediaEditBottomBarEntity
        val editMediaParams = EditMediaParams()
        editMediaParams.jobId = mediaDraft.jobId
        // A tool-usage object is attached if either camera or template usage exists, but
        // templateId comes only from template usage.
        if (entity.draftCameraToolUsage != null || entity.draftTemplateUsage != null) {
            val mediaToolUsage = SSZMediaToolUsage()
            mediaToolUsage.camera = entity.draftCameraToolUsage
            mediaToolUsage.template = entity.draftTemplateUsage
            editMediaParams.mediaToolUsage = mediaToolUsage
            val draftTemplateUsage = entity.draftTemplateUsage
            if (draftTemplateUsage != null) {
                editMediaParams.templateId = draftTemplateUsage.templateId
            }
        }
        if (entity.draftCameraToolUsage != null) {
            val mediaToolUsage = SSZMediaToolUsage()
            mediaToolUsage.camera = entity.draftCameraToolUsage
            mediaToolUsage.template = entity.draftTemplateUsage
            editMediaParams.mediaToolUsage = mediaToolUsage
        }
        // Only a fromSource equal to "media_create" uses the camera limits; an empty, null or
        // other value uses the album limits, truncated with toInt(). For example, fromSource
        // "album" takes albumConfig.
        if (TextUtils.isEmpty(entity.fromSource)
            || "media_create" != entity.fromSource
        ) {
            editMediaParams.minDuration = globalConfig.albumConfig.minDuration.toInt()
            editMediaParams.maxDuration = globalConfig.albumConfig.maxDuration.toInt()
        } else {
            editMediaParams.minDuration = globalConfig.cameraConfig.minDuration
            editMediaParams.maxDuration = globalConfig.cameraConfig.maxDuration
        }
        // The trimmer bounds are overwritten with the chosen durations, widened to Long; nothing
        // happens if the trimmer entity or its params are null.
        entity.trimmerEntity?.trimVideoParams?.let { trimParams ->
            trimParams.trimMinTime = editMediaParams.minDuration.toLong()
            trimParams.trimMaxTime = editMediaParams.maxDuration.toLong()
        }
        editMediaParams.fromSource = entity.fromSource
        editMediaParams.processType = globalConfig.exportConfig.processType
        // The bottom-bar entity itself is appended to the media list that the draft-box page
        // receives.
        editMediaParams.mediaArrayList.add(entity)
        val stitchAudioEntity = entity.stitchAudioEntity
        // Without a stitch audio entity, stitchId keeps the default value from EditMediaParams.
        if (stitchAudioEntity != null) {
            editMediaParams.stitchId = stitchAudioEntity.stitchId
        }
        val coverPath = "${mediaDraft.draftDirectory}/${mediaDraft.coverName}"
        val mediaDraftBoxModel = SSZMediaDraftBoxModel(
            mediaDraft.userId, mediaDraft.businessId, mediaDraft.jobId, coverPath
        )
        mediaDraftBoxModel.index = mediaDraft.selectIndex
        mediaDraftBoxModel.setDraftId(mediaDraft.modelName)
        // As on the multi-edit path, the draft-box activity is started later through
        // TaskExecutor2, not inside this call.
        TaskExecutor2.getInstance().post {
            launchDraftBoxEdit(activity, editMediaParams, globalConfig, mediaDraftBoxModel, mediaDraft)
        }
    }
}
