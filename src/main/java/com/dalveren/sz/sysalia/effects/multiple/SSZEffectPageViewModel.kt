/*
 * Holds the state of the effect-editing sub-page. init reads the bundle and the edit model to set
 * the trim window, the first-media fields and the tracker, and the other methods fall back to
 * defaults or null until it has run. The current selection lives in mSelectEffectsList and a
 * baseline in mLastSelectEffectList. hasOperated compares these two lists, and
 * calculateLastSavedEffectList serialises the selection. generateTransitionEffectListAbleInfo
 * turns effects into render info for the preview, and buildMediaSource turns the model entity into
 * tracks. Video size comes from mTrimVideoParams when it is set, otherwise from the model.
 */
package com.dalveren.sz.sysalia.effects.multiple

import renderinfo.TemplateGroupRenderInfo
import renderinfo.TemplateRenderInfo

import android.os.Bundle

import androidx.annotation.Keep

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity

import app.pageedit.SubPageViewModel
import app.log3.MediaLog
import app.ids3.BusinessFeaturesUtils
import app.ids3.MediaEditEffectBuilder
import app.media7.PreviewSizeCalculator
import app.sysalia.convert.MultDataConverter
import app.solnerix.utils.SolneRixLogUtils
import media.track.TrackInfo
import quaderio.EditPageModel
import media.mask.NamedInstanceCache
import snapshot.SnapshotComponent

import kotlin.math.max

@Keep
class SSZEffectPageViewModel(subPageName: String, globalConfig: SSZMediaGlobalConfig) : SubPageViewModel(
        subPageName, globalConfig
) {

    var firstMediaPath = ""
    var firstMediaPictureType = ""
    var firstMediaStartTime: Long = 0
    var effectType = 1
    val mSelectEffectsList = ArrayList<SSZTransitionEffectData>()

    var lastSelectEffectPos = 0
    var lastSavedTransitionEffectList: String? = null
        private set
    /**
     * Baseline that hasOperated compares index by index against mSelectEffectsList.
     */
    var mLastSelectEffectList = ArrayList<SSZTransitionEffectData>()

    private var track: EffectTrack? = null

    @Volatile
    var mVideoProgress: Long = 0
    var mLastSeekPos: Long = -1
    var mSnapshotComponent: SnapshotComponent? = null

    var mTrimVideoParams: TrimVideoParams? = null

    var mNeedStopAtEnd = false

    /**
     * A single cache instance is handed as the audio source to every render info built in
     * generateTransitionEffectListAbleInfo, so all effects share it.
     */
    private val mTextureCreator = NamedInstanceCache()


    /**
     * Returns false when the entity type is unknown, when a compose entity has no first media, or
     * when the window is empty. track and mTrimVideoParams are assigned before these checks, so
     * they are set even when init fails.
     */
    fun init(bundle: Bundle, adapter: EditPageModel): Boolean {
        MediaLog.logDebug(TAG, "init, isMultipleVideoFeatures: " + BusinessFeaturesUtils.isMultipleVideoEnabled(jobId))
        // Missing key falls back to 1, the same as the field's initial value.
        effectType = bundle.getInt("effect_magictype", 1)

        track = EffectSingleVideoTrack(adapter, businessId, subPageName, jobId)

        val startTime = adapter.getStartClipTime()
        val endTime = adapter.getEndTime()

        // The labelled this makes jobId resolve to the view model's property inside the apply
        // block.
        mTrimVideoParams = TrimVideoParams()
        mTrimVideoParams?.apply {
            width = adapter.getVideoWidth(this@SSZEffectPageViewModel.jobId)
            height = adapter.getVideoHeight(this@SSZEffectPageViewModel.jobId)
            chooseLeftTime = startTime
            chooseRightTime = endTime
        }

        val modelEntity = adapter.getModelEntity()
        when (modelEntity) {
            is MediaEditBottomBarEntity -> {
                firstMediaPath = modelEntity.path
                firstMediaStartTime = startTime
                firstMediaPictureType = modelEntity.pictureType
            }
            is SSZEditPageComposeEntity -> {
                if (modelEntity.medias.size <= 0) return false
                // The nullable cast lets a null element fall through to return false. A non-null
                // element of another type throws ClassCastException instead.
                val singleMediaEntity = modelEntity.medias[0] as SSZEditPageMediaEntity?
                if (singleMediaEntity == null) return false
                firstMediaPath = singleMediaEntity.path
                // The clip's left trim time is passed through SolneRixLogUtils.secondsToMillis.
                // Without a trim entity the first media starts at 0.
                firstMediaStartTime = if (singleMediaEntity.singleMediaTrimEntity != null) {
                    SolneRixLogUtils.secondsToMillis(singleMediaEntity.singleMediaTrimEntity.clipLeftTime)
                } else {
                    0
                }
                firstMediaPictureType = singleMediaEntity.pictureType
            }
            else -> return false
        }

        // An empty or inverted window fails, for example start 5000 and end 5000. Both bounds are
        // logged first.
        return if (startTime >= endTime) {
            MediaLog.logDebug(TAG, "finish: getChooseLeftTime(): $startTime")
            MediaLog.logDebug(TAG, "finish: getChooseRightTime(): $endTime")
            false
        } else {
            true
        }
    }

    /**
     * Order matters: the same effects in a different order count as operated. Each element pair is
     * compared with equals, and two empty lists give false.
     */
    fun hasOperated(): Boolean {
        if (mSelectEffectsList.size != mLastSelectEffectList.size) {
            return true
        }
        for (i in mSelectEffectsList.indices) {
            if (mSelectEffectsList[i] != mLastSelectEffectList[i]) {
                return true
            }
        }
        return false
    }

    fun calculateLastSavedEffectList() {
        // Stays null until the first call and is overwritten on each later call.
        lastSavedTransitionEffectList = TransitionEffectUtils.joinEffectIds(mSelectEffectsList, mTrimVideoParams)
    }

    fun generateTransitionEffectListAbleInfo(
            effectDataList: ArrayList<SSZTransitionEffectData>?,
            modelAdapter: EditPageModel
    ): TemplateGroupRenderInfo {
        // The trimmed size from init wins. The adapter is asked only when init has not set
        // mTrimVideoParams.
        val videoWidth = mTrimVideoParams?.width ?: modelAdapter.getVideoWidth(jobId)
        val videoHeight = mTrimVideoParams?.height ?: modelAdapter.getVideoHeight(jobId)
        MediaLog.logDebug(
                TAG,
                "generateTransitionEffectListAbleInfo by width: $videoWidth, height: $videoHeight"
        )

        val effectTrackList: MutableList<TemplateRenderInfo?> = ArrayList<TemplateRenderInfo?>()
        val groupRenderInfo = TemplateGroupRenderInfo(effectTrackList)
        val size = PreviewSizeCalculator.computePreviewSize(
                SysaLiaSupportLibrary.get().applicationContext,
                videoWidth,
                videoHeight
        )
        // computePreviewSize may return null, and then the group keeps its default width and
        // height.
        size?.run {
            groupRenderInfo.width = first
            groupRenderInfo.height = second
        }
        // For a null or empty list the group is returned sized but with no tracks.
        if (effectDataList.isNullOrEmpty()) {
            return groupRenderInfo
        }

        for (effectData in effectDataList) {
            val jsonPath = effectData.effectEntity.getEffectJsonPath(
                    videoWidth, videoHeight
            )
            val resPath = effectData.effectEntity.getEffectResPath(
                    videoWidth, videoHeight
            )
            val startMillTime = effectData.videoStartMillTime
            val endMillTime = effectData.videoEndMillTime
            val renderInfo = TemplateRenderInfo(
                    resPath, jsonPath, startMillTime, endMillTime
            )
            // Clamped at zero. videoStart 3000 and start 1000 give 2000, while videoStart 1000 and
            // start 3000 give -2000, stored as 0.
            val offsetMs = effectData.videoStartMillTime - effectData.startMillTime
            renderInfo.offsetMs = max(0L, offsetMs)
            renderInfo.looping = true
            renderInfo.setAudioSource(mTextureCreator)
            effectTrackList.add(renderInfo)
            MediaLog.logDebug("SSZTransitionEffectUtils", "SSZTransitionEffectUtils jsonPath=$jsonPath")
        }
        return groupRenderInfo
    }

    fun buildMediaSource(modelAdapter: EditPageModel): List<TrackInfo>? {
        // A bottom-bar entity yields a one-element list, and a compose entity has its medias
        // converted. Any other type is logged and yields null.
        if (modelAdapter.getModelEntity() is MediaEditBottomBarEntity) {
            MediaLog.logDebug(TAG, "buildMediaSource MediaEditBottomBarEntity")
            return arrayListOf(MediaEditEffectBuilder.buildVideoClip(modelAdapter.getModelEntity() as MediaEditBottomBarEntity?))
        } else if (modelAdapter.getModelEntity() is SSZEditPageComposeEntity) {
            MediaLog.logDebug(TAG, "buildMediaSource SSZEditPageComposeEntity")
            return MultDataConverter.convertMediaList((modelAdapter.getModelEntity() as SSZEditPageComposeEntity).medias)
        } else {
            MediaLog.logNotice(TAG, "buildMediaSource by unknown Type")
        }
        return null
    }

    /**
     * Null until init has run.
     */
    fun getTrack(): EffectTrack? {
        return track
    }

    /**
     * Both positions read 0 before init sets the trim window.
     */
    val startPosition: Long
        get() = mTrimVideoParams?.chooseLeftTime ?: 0L

    val endPosition: Long
        get() = mTrimVideoParams?.chooseRightTime ?: 0L

    companion object {
        private const val TAG = "SSZEffectPageViewModel"
    }
}
