/*
 * Backs the sticker-duration edit page for a video job. It builds the clip's chosen time window
 * from the EditPageModel, fits each sticker's own window inside it, and turns those windows into
 * normalized range-bar positions and play ranges for a CrossPlatformStickerHelper that drives the
 * player. The state it shares is stickerDataSource, trimVideoParams and a per-sticker duration
 * snapshot taken in init, so stickerDataSource must be assigned before init for the snapshot and
 * clamping to take place. On save, handleSave writes the selected sticker's slider state, fills
 * defaults for the other stickers, compares against the config cached earlier in
 * EditPageDataCache, caches the new config and sends the tracking events. Flags in trackStateBean
 * collect the user's gestures so that they are reported together at save.
 */
package com.dalveren.sz.sysalia.editpage.stickerduration

import android.graphics.Bitmap
import androidx.annotation.Keep
import app.files.BitmapUtils
import app.files.ColorUtils
import app.files.DisplayUtils
import app.files.IoUtils
import app.ids3.MediaConfigUtil
import app.ids3.MediaPathUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import edit.addElement
import edit.addNumber
import edit.addString
import json.addBoolean
import json.addElement
import json.addNumber
import json.addString
import app.log3.MediaLog
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTracker
import app.media.tracking.Tracker
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModel
import resource.ResourceUtils
import stickerstate.StickerDurationAction
import sticker.StickerState
import renrino.StickerDurationConfig
import task.TaskExecutor2
import executor.UiThreadExecutor
import app.trim.TrimState
import app.video3.ThumbnailExtractor
import quaderio.EditPageModel
import mediares.R
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.sticker.StickerType
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm
import com.dalveren.sz.sysalia.trim.RangeSeekBarView
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.sysalia.ui.view.edit.duration.DurationStickerPanel
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import font.picker.FontPickerHelper
import talberix.ClipTimelineHelper
import sticker.player.CrossPlatformStickerHelper
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.UUID
import kotlin.math.ceil

@Keep
class SSZStickerDurationViewModel(subPageName: String, globalConfig: SSZMediaGlobalConfig) : SubPageViewModel(subPageName, globalConfig) {

    val TAG = "SSZStickerDurationViewModel"
    /**
     * Set through setUpPlayer; the null-safe checks in this class treat a missing player as not
     * pause-handled.
     */
    var player: SSZBusinessVideoPlayer? = null
    /**
     * The gesture flags are reused as report markers: reportStickerDurationAction maps
     * allowRotate, allowScale, allowEdit, allowDelete and allowDrag to the stopped, played,
     * trimmer, focus-frame and slider keys, so set each one by the action it is reported as.
     */
    internal val trackStateBean = StickerState()
    /**
     * Resolved on first access and then cached for the life of the view model, so later changes to
     * the cached entity are not seen; getMediaDuration passes it to
     * MediaConfigUtil.getMaxDuration.
     */
    val fromSource by lazy {
        val entity = EditPageDataCache.getInstanceLazy().getEntity(jobId)
        entity?.fromSource ?: ""
    }
    val biTrack: Tracker by lazy {
        MediaTracker.getTrackingClient()
    }
    /**
     * Sent with every tracking call; it starts at 1 and is not changed in this class.
     */
    var pageIndex: Int = 1

    /**
     * Spans the whole clip from 0 to getDuration(), unlike trimVideoParams, which covers only the
     * chosen start-to-end window.
     */
    var tempStickerDurationParams: TrimVideoParams? = null
    /**
     * Video-level window that every sticker window is clamped into and normalized against; it
     * stays null until init runs genTrimVideoParams.
     */
    var trimVideoParams: TrimVideoParams? = null
    /**
     * Stays null until init; the report methods check it so that nothing is sent before init.
     */
    var modelAdapter: EditPageModel? = null
    /**
     * Holds one entry per sticker on the page. getStickerInfo and getStickerDurationInfo match
     * entries to a StickerVm by equals. The class never assigns this field, so it is set from
     * outside.
     */
    var stickerDataSource: ArrayList<SSZMediaStickerDurationParam>? = null
    var hasShootThumb: Boolean = false
    var stickerDurationAction: StickerDurationAction? = null
    var crossPlatformPlayerStickerHelper: CrossPlatformStickerHelper? = null
    /**
     * Snapshot of each sticker's duration as a string, keyed by objectId. initTrack takes it, and
     * checkDurationChangeStickerReport compares against it to find stickers whose length changed
     * on this page.
     */
    private val prevStickerDurationInfoMap = mutableMapOf<String, String>()

    /**
     * Order matters here. initTrack snapshots durations before resetStickerDurationParams clamps them,
     * and genTrimVideoParams must run before the reset, which reads trimVideoParams.
     */
    fun init(adapter: EditPageModel) {
        // Set first, because every gen and reset step below reads clip times through it.
        modelAdapter = adapter
        genTrimVideoParams()
        initTrack()
        genTempStickerDurationParams()
        resetStickerDurationParams()
    }

    /**
     * A sticker counts as in the video when its window and the clip window overlap by more than a
     * single point, so touching ends do not count. A sticker without trimVideoParams is treated as
     * spanning 0 to getDuration(). Example: clip 1000..5000 and sticker 5000..8000 give 1000 <
     * 8000 true but 5000 > 5000 false, so the result is false.
     */
    private fun checkStickerInVideo(stickerDurationParam: SSZMediaStickerDurationParam?): Boolean {
        val videoStartTime = modelAdapter?.getStartClipTime() ?: 0L
        val videoEndTime = modelAdapter?.getEndTime() ?: 0L
        val stickerStartTime = stickerDurationParam?.trimVideoParams?.let {stickerDurationParam.trimVideoParams!!.chooseLeftTime} ?: 0L
        val stickerEndTime =  stickerDurationParam?.trimVideoParams?.let {stickerDurationParam.trimVideoParams!!.chooseRightTime} ?: modelAdapter?.getDuration() ?: 0L
        var isInVideo = true
        MediaLog.logDebug(TAG, " checkStickerInVideo videoStartTime:$videoStartTime videoEndTime:$videoEndTime stickerStartTime:$stickerStartTime stickerEndTime:$stickerEndTime")
        if (videoStartTime < stickerEndTime && videoEndTime > stickerStartTime) {
            isInVideo = true
        } else {
            isInVideo = false
        }
        MediaLog.logDebug(TAG, " checkStickerInVideo sticker in video = $isInVideo")

        return isInVideo
    }

    /**
     * Maps a sticker window to [0,1] positions on the range seek bar. Bar pixels come from the
     * screen width minus a 20.5 dp margin on each side and two 11 dp handles. Returns the full
     * bar, 0..1, when either window is null.
     */
    private fun computeNormalizedVal(stickerDurationParam: TrimVideoParams?): DoubleArray{
        trimVideoParams?.let {
            if (stickerDurationParam == null) {
                return doubleArrayOf(0.0, 1.0)
            }

            val videoDuration: Long = it.chooseRightTime - it.chooseLeftTime

            val handleWidth = DisplayUtils.dpToPx(SysaLiaSupportLibrary.get().mContext, 11)
            val widthSource = DisplayUtils.dpToPxFloat(SysaLiaSupportLibrary.get().mContext, 20.5f)
            val frameWidth = (DisplayUtils.getScreenWidth(SysaLiaSupportLibrary.get().mContext) - 2 * widthSource).toInt()
            val contentWidth = frameWidth - 2 * handleWidth
            // Example, with the dp values at 33 px for a handle and 12 px for 4 dp: frameWidth 957
            // and contentWidth 891 over a clip of 0..10000 give 0.0891 px per ms. A sticker at
            // 2000..6000 then has startOffset 178.2 and endOffset 356.4 + 178.2 + 66 + 12 = 612.6,
            // so its positions are about 0.186..0.640.
            val pxPerMs: Double = contentWidth.toDouble() / videoDuration.toDouble()
            // The sticker window is intersected with the clip window first, so any part outside
            // the clip takes no bar width.
            val startTime = maxOf(it.chooseLeftTime, stickerDurationParam.chooseLeftTime)
            val endTime = minOf(it.chooseRightTime, stickerDurationParam.chooseRightTime)

            val startOffset = (startTime - it.chooseLeftTime) * pxPerMs
            val endOffset = (endTime - startTime) * pxPerMs + startOffset + 2 * handleWidth + DisplayUtils.dpToPx(SysaLiaSupportLibrary.get().mContext, 4)
            var normalizedMinValue = startOffset / frameWidth
            var normalizedMaxValue = endOffset / frameWidth.toDouble()

            // When the end spills past the bar, the start moves left by the same excess, but not
            // below 0, and the end is pinned to 1, which keeps the bar length. Example: min 0.8
            // and max 1.1 become 0.7 and 1.0. A start of exactly 0 is not moved.
            if (normalizedMaxValue > 1) {
                if (normalizedMinValue > 0) {
                    normalizedMinValue = Math.max(0.0, normalizedMinValue - (normalizedMaxValue - 1))
                }
                normalizedMaxValue = 1.0
            }
            return doubleArrayOf(normalizedMinValue, normalizedMaxValue)
        }
        return doubleArrayOf(0.0, 1.0)
    }

    /**
     * Builds a window over the full clip. trimMinTime is fixed at 1000 ms here, as it is in
     * genTrimVideoParams and saveStickerStatus, and trimMaxTime comes from getMediaDuration.
     */
    private fun genTempStickerDurationParams() {
        tempStickerDurationParams = TrimVideoParams()
        modelAdapter?.run {
            tempStickerDurationParams?.width = this.getVideoWidth(globalConfig.jobId)
            tempStickerDurationParams?.height = this.getVideoHeight(globalConfig.jobId)
            tempStickerDurationParams?.trimMinTime = 1000L
            tempStickerDurationParams?.trimMaxTime = getMediaDuration()
            tempStickerDurationParams?.chooseLeftTime = 0L
            tempStickerDurationParams?.chooseRightTime = this.getDuration()
            tempStickerDurationParams?.rightRange = this.getDuration()
            tempStickerDurationParams?.leftRange = 0L
            tempStickerDurationParams?.jobId = globalConfig.jobId
        }
        MediaLog.logDebug(TAG," genTempRenriNoParams params $tempStickerDurationParams")
    }

    /**
     * Copies the clip's chosen start and end times. rightRange equals the chosen end while
     * leftRange is 0, so the allowed range begins at the media start. Without a modelAdapter the
     * params keep their defaults.
     */
    private fun genTrimVideoParams() {
        trimVideoParams = TrimVideoParams()
        modelAdapter?.run {
            val chooseLeftTime = this.getStartClipTime()
            val chooseRightTime = this.getEndTime()

            trimVideoParams?.width = this.getVideoWidth(globalConfig.jobId)
            trimVideoParams?.height = this.getVideoHeight(globalConfig.jobId)
            trimVideoParams?.trimMinTime = 1000L
            trimVideoParams?.trimMaxTime = getMediaDuration()
            trimVideoParams?.chooseLeftTime = chooseLeftTime
            trimVideoParams?.chooseRightTime = chooseRightTime
            trimVideoParams?.rightRange = chooseRightTime
            trimVideoParams?.leftRange = 0L
            trimVideoParams?.jobId = globalConfig.jobId
        }

        MediaLog.logDebug(TAG," trimVideoParams $trimVideoParams")
    }

    // 根据最后按下滑块，返回对应的时间
    private fun getFrameViewPosByPressThumb(pressThumb: RangeSeekBarView.Thumb?, frameViewData: TrimState?): Long {
        // Returns 0 when either argument is null or the thumb is none of MIN, MAX or LINE. For
        // LINE, the TrimState duration is used as the position.
        var curTime = 0L
        if (frameViewData == null || pressThumb == null) {
            return curTime
        }

        when (pressThumb) {
            RangeSeekBarView.Thumb.MIN -> {
                curTime = frameViewData.startTime
            }
            RangeSeekBarView.Thumb.MAX -> {
                curTime = frameViewData.endTime
            }
            RangeSeekBarView.Thumb.LINE -> {
                curTime = frameViewData.duration
            }
            else -> {
            }
        }
        return curTime
    }

    /**
     * Picks the format resource for the time label. Text stickers get the text variants, other
     * stickers get the generic ones, and a null vm always gets the generic resource. When the flag
     * is true, the resource without the _second suffix is chosen.
     */
    private fun getFrameViewTimeTvFmtStr(isSecond: Boolean, vm: StickerVm?): Int {
        return if(vm != null) {
            if (vm.type == StickerType.Text.code) {
                if (isSecond) {
                    R.string.media_sdk_video_duration_text_sticker_duration
                } else {
                    R.string.media_sdk_video_duration_text_sticker_duration_second
                }
            } else {
                if (isSecond) {
                    R.string.media_sdk_video_duration
                } else {
                    R.string.media_sdk_video_duration_second
                }
            }
        } else {
            R.string.media_sdk_video_duration
        }
    }

    /**
     * Length of the overlap between the sticker window and the clip window, or 0 when they do not
     * overlap. Example: clip 1000..5000 and sticker 3000..8000 give min(8000, 5000) − max(3000,
     * 1000) = 2000 ms.
     */
    private fun getStickerDuration(stickerInfo: SSZMediaStickerDurationParam?): Long {
        val videoStartTime = modelAdapter?.getStartClipTime() ?: 0L
        val videoEndTime = modelAdapter?.getEndTime() ?: 0L
        val stickerStartTime = stickerInfo?.trimVideoParams?.let {stickerInfo.trimVideoParams!!.chooseLeftTime} ?: 0L
        val stickerEndTime =  stickerInfo?.trimVideoParams?.let {stickerInfo.trimVideoParams!!.chooseRightTime} ?: modelAdapter?.getDuration() ?: 0L
        val originDuration =  videoEndTime - videoStartTime
        var duration = 0L

        MediaLog.logDebug(TAG,"getStickerIsInVideo: videoStartTime = $videoStartTime")
        MediaLog.logDebug(TAG,"getStickerIsInVideo: videoEndTime = $videoEndTime")
        MediaLog.logDebug(TAG,"getStickerIsInVideo: stickerStartTime = $stickerStartTime")
        MediaLog.logDebug(TAG,"getStickerIsInVideo: stickerEndTime = $stickerEndTime")
        MediaLog.logDebug(TAG,"getStickerIsInVideo: duration = $originDuration")

        if(videoStartTime < stickerEndTime && videoEndTime > stickerStartTime) {
            duration = minOf(stickerEndTime, videoEndTime) - maxOf(stickerStartTime, videoStartTime)
        } else {
            MediaLog.logDebug(TAG,"getStickerIsInVideo: sticker or text has abnormal time ")
        }
        MediaLog.logDebug(TAG,"duration = $duration")

       return duration
    }

    /**
     * An empty or unassigned list leaves the snapshot empty, and checkDurationChangeStickerReport
     * then returns at once. Stickers without their own params are recorded with the video window's
     * duration, and a repeated objectId keeps the last value.
     */
    private fun initTrack() {
        if (stickerDataSource == null || stickerDataSource?.isEmpty() == true) {
            return
        }
        stickerDataSource?.forEach {
            val trimParams = it.trimVideoParams ?: trimVideoParams
            val id = it.stickerVm.objectId
            // When both params are null, the stored text is "null", from toString on a null
            // receiver.
            prevStickerDurationInfoMap[id] = trimParams?.duration.toString()
        }
    }

    /**
     * The three discard-popup reports are skipped until init has set modelAdapter.
     */
    fun reportStickerDurationDiscardChangesPopupClickCancel() {
        if (modelAdapter != null) {
            biTrack.trackDurationDiscardCancel(jobId, "video", pageIndex)
        }
    }

    fun reportStickerDurationDiscardChangesPopupClickConfirm() {
        if (modelAdapter != null) {
            biTrack.trackDurationConfirmClick(jobId, "video", pageIndex)
        }
    }

    fun reportStickerDurationDiscardChangesPopupImpression() {
        if (modelAdapter != null) {
            biTrack.trackDurationDiscardImpression(jobId, "video", pageIndex)
        }
    }

    /**
     * Routing is by type code only, so any sticker whose type is Text must be a TextEditInfo, or
     * the cast in reportTextStickerDurationChange throws.
     */
    private fun reportDurationChange(stickerVm: StickerVm, trimVideoParams: TrimVideoParams) {
        if (stickerVm.type == StickerType.Text.code) {
            reportTextStickerDurationChange(stickerVm, trimVideoParams)
        } else {
            reportStickerDurationChange(stickerVm, trimVideoParams)
        }
    }

    /**
     * Times are narrowed to Int here, while the text variant passes them on as Long.
     */
    private fun reportStickerDurationChange(
        stickerVm: StickerVm,
        trimVideoParams: TrimVideoParams
    ) {
        val businessId = MediaConfigUtil.getBusinessId4(jobId)
        val pageTag = "duration_edit_page"
        val prePageTag = MediaPageHelper.getPrePageTag(jobId, subPageName)
        val projectId = jobId
        val type = 1
        val targetId = stickerVm.id
        val leftTime = trimVideoParams.chooseLeftTime.toInt()
        val rightTime = trimVideoParams.chooseRightTime.toInt()
        val target = "edit"

        EventReporter.getInstance().reportMerge(
            businessId,
            pageTag,
            prePageTag,
            projectId,
            type,
            targetId,
            leftTime,
            rightTime,
            target
        )

    }

    private fun reportTextStickerDurationChange(
        stickerVm: StickerVm,
        trimVideoParams: TrimVideoParams
    ) {
        val businessId = MediaConfigUtil.getBusinessId4(jobId)
        val pageTag = "duration_edit_page"
        val prePageTag = MediaPageHelper.getPrePageTag(jobId, subPageName)
        val projectId = jobId
        val type = 1
        val leftTime = trimVideoParams.chooseLeftTime
        val rightTime = trimVideoParams.chooseRightTime
        val textSticker = stickerVm as TextEditInfo
        val textColor = ColorUtils.formatColor(textSticker.fontColorId)
        val fontSize = textSticker.textSize
        val text = textSticker.text
        val target = "edit"
        val fontName = FontPickerHelper.getFontName(textSticker.fontId)

        EventReporter.getInstance().reportProjectSave(
            businessId,
            pageTag,
            prePageTag,
            projectId,
            stickerVm.accumulate,
            fontSize,
            textColor,
            text,
            type,
            leftTime,
            rightTime,
            target,
            fontName
        )

    }

    /**
     * Clamps each sticker window into the video window, then refreshes its bar positions and
     * allowed range. A sticker that starts after the video end is left unchanged. Example: video
     * 1000..5000 and sticker 0..6000 become 1000..5000, with leftRange 1000 and rightRange 5000.
     */
    private fun resetStickerDurationParams() {
        if (stickerDataSource.isNullOrEmpty()) {
            MediaLog.logDebug(TAG, " resetRenriNoParamsPlayRange data source list empty return")
            return
        }
        stickerDataSource?.forEach { data ->
            data.trimVideoParams?.let {
                if (it.chooseLeftTime > (trimVideoParams?.chooseRightTime
                        ?: 0)
                ) {
                    MediaLog.logDebug(TAG, " sticker left: ${it.chooseLeftTime} right: ${it.chooseRightTime}" )
                    return@forEach
                }
                it.chooseLeftTime = maxOf(trimVideoParams?.chooseLeftTime ?: 0L, it.chooseLeftTime)
                it.chooseRightTime = minOf(trimVideoParams?.chooseRightTime ?: 0L, it.chooseRightTime)
                // Normalization runs after the clamping, so the positions match the stored times.
                val computeNormalizedVal = computeNormalizedVal(it)
                it.normalizedMinValue = computeNormalizedVal[0]
                it.normalizedMaxValue = computeNormalizedVal[1]
                MediaLog.logDebug(TAG, " reset sticker trim info $it")
                it.leftRange = trimVideoParams?.chooseLeftTime ?: 0L
                it.rightRange = trimVideoParams?.chooseRightTime ?: 0L
                it.trimMaxTime = getMediaDuration()
            }
        }
    }

    /**
     * MIN and MAX mark a slider drag and set isMoveThumb on the selected sticker's params. LINE
     * marks allowRotate and, when the player is not pause-handled, allowEdit.
     */
    fun changeReportStatusOnRangeSeekBarValueChange(lastSelectSticker: StickerVm?, pressedThumb: RangeSeekBarView.Thumb?, isTouchUp: Boolean) {
        if (pressedThumb == RangeSeekBarView.Thumb.MIN || pressedThumb == RangeSeekBarView.Thumb.MAX) {
            trackStateBean.allowDrag = true
            if(!stickerDataSource.isNullOrEmpty()) {
                stickerDataSource?.forEach {
                    // Matched by equals; a sticker without params gets no flag.
                    if (it.stickerVm != null && it.stickerVm == lastSelectSticker) {
                        it.trimVideoParams?.isMoveThumb = true
                    }
                }
            }
        } else if (pressedThumb == RangeSeekBarView.Thumb.LINE) {
            trackStateBean.allowRotate = true
        }

        if (pressedThumb != null) {
            if (pressedThumb == RangeSeekBarView.Thumb.LINE) {
                if(!(player?.isPauseHandled ?: false)) {
                    trackStateBean.allowEdit = true
                }
            }
        }
    }

    /**
     * 上报与进入页面时相比时长有变化的 sticker
     */
    fun checkDurationChangeStickerReport() {
        // Skips when there is no snapshot or no sticker list. The comparison and reports then run
        // in a background task, which reads stickerDataSource from that task.
        if (prevStickerDurationInfoMap.isEmpty() || stickerDataSource.isNullOrEmpty()) {
            return
        }
        TaskExecutor2.callInBackground {
            stickerDataSource!!.forEach {
                val id = it.stickerVm.objectId
                val duration = it.trimVideoParams.duration.toString()
                // Durations are compared as strings. A sticker whose objectId was not in the
                // snapshot is reported as changed too.
                if (prevStickerDurationInfoMap.containsKey(id)) {
                    if (prevStickerDurationInfoMap[id] != duration) {
                        reportDurationChange(it.stickerVm, it.trimVideoParams!!)
                    }
                } else {
                    reportDurationChange(it.stickerVm, it.trimVideoParams!!)
                }
            }
        }
    }

    // 当前是否有变化
    fun checkStickerHasChange(viewHasChange: Boolean): Boolean {
        // Compares against the trimParams of the config cached earlier for this job, because
        // handleSave caches the new config only after this call. A click on a sticker view
        // short-circuits to true. No cached config, an empty cached list or an empty current list
        // give false, and different counts give true.
        if (viewHasChange) {
            MediaLog.logDebug(TAG," checkStickerHasChange sticker view has change return true")
            return true
        }

        val config = EditPageDataCache.getInstanceLazy().getRenderMsg(jobId)
        config?.trimParams?.let {
            if (it.isEmpty()) {
                MediaLog.logDebug(TAG, " origin duration data empty return false")
                return false
            }
            if (stickerDataSource.isNullOrEmpty()) {
                MediaLog.logDebug(TAG, " cur sticker data list empty return false")
                return false
            }
            if (it.size != stickerDataSource!!.size) {
                return true
            }

            // 逐个比较trim信息，如果相同则继续比较下一个，否则直接返回true
            var index = 0
            // Entries are paired by list position, not by sticker identity. all stops at the first
            // mismatch, and index advances once for each visited item so the pairing stays
            // aligned.
            val ret = it.all { originParams ->
                val curParams = stickerDataSource!![index].trimVideoParams
                var ret = true
                // 两个都是null 则表示没变化
                if (originParams.trimVideoParams != null || curParams != null) {
                    // 两个不都是null
                    if (originParams.trimVideoParams == null || curParams == null) {
                        // 有null
                        ret = false
                        MediaLog.logDebug(
                            TAG,
                            " origin trim null and cur trim !null ||---"
                        )
                    } else {
                        // 都不是null，进行比较
                        if (originParams.trimVideoParams!!.chooseLeftTime != curParams.chooseLeftTime ||
                            originParams.trimVideoParams!!.chooseRightTime != curParams.chooseRightTime
                        ) {
                            // 有变化
                            ret = false
                            MediaLog.logDebug(TAG, " trim info time not same return true")
                        }
                    }
                }
                index++
                return@all ret
            }
            MediaLog.logDebug(TAG, " checkStickerHasChange ret = ${!ret}")
            // all yields true when nothing changed, so the result is inverted.
            return !ret
        }

        MediaLog.logDebug(TAG, " origin duration data empty return false")
        return false
    }

    /**
     * Sends all five gesture flags in one event. This class only ever sets the flags to true, so
     * repeated saves report the flags collected so far.
     */
    fun reportStickerDurationAction() {
        val extMap = JsonObject().apply {
            addBoolean("stopped_video", trackStateBean.allowRotate)
            addBoolean("played_video", trackStateBean.allowScale)
            addBoolean("adjusted_trimmer", trackStateBean.allowEdit)
            addBoolean("moved_focus_frame", trackStateBean.allowDelete)
            addBoolean("moved_slider", trackStateBean.allowDrag)
        }
        biTrack.trackEditDurationAction(jobId, extMap, pageIndex)
    }

    /**
     * Gives each sticker without params a window the length of the clip, starting at 0, with its
     * range set to the clip's chosen bounds. Example: video window 1000..5000 gives chooseLeftTime
     * 0, chooseRightTime 4000, leftRange 1000 and rightRange 5000. Does nothing before
     * genTrimVideoParams has run.
     */
    fun saveAllStickerStatus(stickerDataSourceList: ArrayList<SSZMediaStickerDurationParam>) {
        if (stickerDataSourceList.isNotEmpty()) {
            trimVideoParams?.let { params ->
                stickerDataSourceList.forEach {
                    if (it.trimVideoParams == null) {
                        val trimVideoParams = TrimVideoParams()
                        it.trimVideoParams = trimVideoParams
                        it.trimVideoParams?.chooseLeftTime = 0L
                        it.trimVideoParams?.chooseRightTime =
                            params.chooseRightTime - params.chooseLeftTime
                        it.trimVideoParams?.leftRange = params.chooseLeftTime
                        it.trimVideoParams?.rightRange = params.chooseRightTime
                    }
                }
            }
        }
    }

    // 存储某个 sticker 的 trim 信息
    fun saveStickerStatus(vm: StickerVm?, trimFrameData: TrimState?): SSZMediaStickerDurationParam? {
        // A null vm gives null. A null trimFrameData returns the stored entry unchanged. A vm not
        // in the list gives null. Otherwise the TrimState is written into the entry's params,
        // which are created if missing.
        if (vm == null) {
            return null
        }

        var stickerInfo = getStickerInfo(vm)
        if (trimFrameData == null) {
            return stickerInfo
        }
        if(stickerInfo == null) {
            return null
        }
        var data = stickerInfo.trimVideoParams ?: TrimVideoParams()
        data.normalizedMinValue = trimFrameData.startPosition
        data.normalizedMaxValue = trimFrameData.endPosition
        data.chooseLeftTime = trimFrameData.startTime
        data.chooseRightTime = trimFrameData.endTime
        data.leftRange = trimFrameData.startTime
        data.rightRange = trimFrameData.endTime
        // These three fields receive density, frameWidth and frameHeight. needScrollTrimFrame
        // later reads scrollPosition and offset, so a nonzero frameWidth or frameHeight makes it
        // return true.
        data.scrollX = trimFrameData.density
        data.scrollPosition = trimFrameData.frameWidth
        data.offset = trimFrameData.frameHeight
        data.trimMinTime = 1000L
        data.trimMaxTime = getMediaDuration()
        stickerInfo.trimVideoParams = data
        return stickerInfo
    }

    /**
     * Must be called before setUpPlayer, or the player is not passed on to the helper.
     */
    fun setStickerDurationInstance(stickerDurationInstance: DurationStickerPanel?) {
        this.crossPlatformPlayerStickerHelper = CrossPlatformStickerHelper(stickerDurationInstance)
    }

    fun setUpPlayer(player: SSZBusinessVideoPlayer?) {
        this.player = player
        crossPlatformPlayerStickerHelper?.setPlayer(player)
    }

    // 设置pos在sticker的leftTime和rightTime的时，sticker是否显示和刷新sticker
    fun updateStickerRange(lastSelectSticker: StickerVm?,leftTime: Long, rightTime: Long, hidden: Boolean) {
        MediaLog.logDebug(TAG, " updateStickerRange leftTime= $leftTime rightTime= $rightTime hidden= $hidden")
        crossPlatformPlayerStickerHelper?.updateStickerRange(lastSelectSticker, leftTime, rightTime, hidden)
    }

    fun updateTrackInfoOnClickSticker(vm: StickerVm?) {
        // The edit flag is set only while the player is not pause-handled.
        if(!(player?.isPauseHandled ?: false)) {
            trackStateBean.allowEdit = true
        }
    }

    fun updateTrackInfoOnPostItemClick() {
        // A pause-handled player marks allowEdit; otherwise allowDelete is marked.
        if(player?.isPauseHandled ?: false) {
            trackStateBean.allowEdit = true
        } else {
            // allow delete
            trackStateBean.allowDelete = true
        }
    }

    fun updateTrackInfoOnScrollStateChange(newState: Int, playStateWhenDrag: Boolean) {
        // allow scale
        if (!trackStateBean.allowDelete) {
            trackStateBean.allowScale = true
        }
    }

    // 上报当前页面的 sticker 和 text 列表
    fun reportStickerDurationView() {
        MediaLog.logDebug(TAG, " reportStickerDurationView mediaType = video")
        val stickerTargets = JsonArray()
        val textTargets = JsonArray()
        // Text stickers are listed by their text and all others by id; a Text-typed sticker that
        // is not a TextEditInfo goes to the sticker list.
        stickerDataSource?.forEach {
            val stickerVm = it.stickerVm
            if (stickerVm.type == StickerType.Text.code && stickerVm is TextEditInfo) {
                textTargets.addString(stickerVm.text)
            } else {
                stickerTargets.addString(stickerVm.id)
            }
        }
        biTrack.trackDurationView(jobId, "video", pageIndex, stickerTargets, textTargets, true)
    }

    fun mediaEditDurationActionMediaDurationSave() {
        // Sends one save event per sticker and fills only the text or the sticker JSON, leaving
        // the other empty. Stickers outside the clip window report a duration of 0 with in_video
        // false.
        if (modelAdapter == null || stickerDataSource.isNullOrEmpty()) {
            return
        }

        stickerDataSource!!.forEach {
            val data = it.stickerVm
            val textEditTrack = JsonObject()
            val stickerEditTrack = JsonObject()
            val isInVideo = checkStickerInVideo(it)
            val duration = if(isInVideo) getStickerDuration(it) else 0L

            if (data.type == StickerType.Text.code && data is TextEditInfo) {
                textEditTrack.addString("text_content", data.text)
                textEditTrack.addNumber("move_time", data.moveTime)
                textEditTrack.addNumber("rotate_time", data.rotateTime)
                textEditTrack.addNumber("resize_time", data.resizeTime)
                textEditTrack.addNumber("duration", duration)
                textEditTrack.addNumber("text_accumulate", data.accumulate)
                textEditTrack.addBoolean("in_video", isInVideo)
            } else {
                stickerEditTrack.addString("sticker_id", data.id)
                stickerEditTrack.addNumber("move_time", data.moveTime)
                stickerEditTrack.addNumber("rotate_time", data.rotateTime)
                stickerEditTrack.addNumber("resize_time", data.resizeTime)
                stickerEditTrack.addNumber("duration", duration)
                stickerEditTrack.addNumber("sticker_accumulate", data.accumulate)
                stickerEditTrack.addBoolean("in_video", isInVideo)
            }
            biTrack.trackDurationSaveAction(jobId, textEditTrack, "video", pageIndex, stickerEditTrack)

        }

    }

    fun reportStickerDurationClickSave() {
        if (modelAdapter != null) {
            biTrack.trackDurationSaveClick(jobId, "video", pageIndex)
        }
    }

    /**
     * 保存trim帧跟踪
     */
    fun reportStickerDurationSave() {
        // Runs the per-sticker events, then the duration-change check, the gesture flags and the
        // click event. Only the duration-change check runs asynchronously.
        mediaEditDurationActionMediaDurationSave()
        checkDurationChangeStickerReport()
        reportStickerDurationAction()
        reportStickerDurationClickSave()
    }

    /**
     * 存储所有sticker的策略：
     * 1. 保存当前选中的trim帧状态
     * 2. 其他的未选中的trim帧状态保存一下初始值
     */
    fun handleSave(
        currentSelectSticker: StickerVm?,
        trimFrameViewData: TrimState?,
        stickerDataSourceList: ArrayList<SSZMediaStickerDurationParam>,
        stickerHasClick: Boolean?,
        hasChangedStickers: List<StickerVm>?,
        stickerScale: Float?
    ): Boolean {
        // 当前选中的
        saveStickerStatus(currentSelectSticker, trimFrameViewData)
        // 没有trim帧信息的，需要保存一下初始值
        saveAllStickerStatus(stickerDataSourceList)
        // 检测是否有真正的变化
        val hasChange = checkStickerHasChange(stickerHasClick == true)
        // 置位掉改变大小的值
        reductionStickerScale(hasChangedStickers, stickerScale)
        // 把数据保存
        val stickerDataSourceTemp = StickerDurationConfig("", stickerDataSourceList, hasChangedStickers)
        // Caching after checkStickerHasChange keeps that comparison against the previous save, and
        // the next save compares against this list.
        EditPageDataCache.getInstanceLazy().putRenderMsg(jobId, stickerDataSourceTemp)

        reportStickerDurationSave()
        // The result reflects only the change check above, not the reports.
        return hasChange
    }

    fun handleStickerTouchEvent(down: Boolean, vm: StickerVm?) {
        // Pauses on touch only when the player is pause-handled, then forwards the gesture state
        // to the helper.
        if (player?.isPauseHandled == true) {
            player?.pausePlayer()
        }
        crossPlatformPlayerStickerHelper?.onGestureStateChanged(down, vm)
    }

    fun onAddStickerView(vm: StickerVm) {
        // Only text stickers are added here. GIF and image stickers reach the helper through
        // onStickerLoadSuccess, generatePath and onGeneratePathSuccess, after their view has been
        // rendered to a file.
        if (vm !is TextEditInfo) {
            return
        }
        // playRange holds chooseLeftTime and chooseRightTime, or 0 and -1 when the sticker has no
        // window.
        val playRange = getStickerPlayRange(vm)
        crossPlatformPlayerStickerHelper?.addTextSticker(vm, playRange[0], playRange[1])
    }

    // 一些sticker生成位图操作
    fun onStickerLoadSuccess(vm: StickerVm) {
        TaskExecutor2.callInBackground {
            generatePath(vm)
        }
    }

    /**
     * Renders the sticker's view, held in businessId, into a PNG in the job's temp directory,
     * named with a hyphen-free random UUID plus _mask.png. It runs on the background task started
     * by onStickerLoadSuccess and posts onGeneratePathSuccess to the UI thread. If any exception
     * is thrown, nothing is posted, and the finally block still closes the stream.
     */
    fun generatePath(stickerVm: StickerVm) {
        val businessId = stickerVm.stickerView
        var fos: FileOutputStream? = null

        try {
            val outputDirPath = MediaPathUtil.getTmpDirPath(businessId.context, jobId)
            val uuid = UUID.randomUUID().toString().replace("-", "")
            val originImageName = uuid + "_mask.png"
            val outputFilePath = File(outputDirPath, originImageName).path

            fos = FileOutputStream(File(outputFilePath), false)
            val screenShot = BitmapUtils.createBitmapFromViewDefault(businessId)
            if (screenShot != null) {
                MediaLog.logDebug(TAG," generatePath build drawing cache success save to file")
                // PNG is lossless, so the quality value 100 has no effect.
                screenShot.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                // The bitmap is recycled right after compress, so it must not be used afterwards.
                BitmapUtils.recycleBitmap(screenShot)
            }
            UiThreadExecutor.getInstance().post {
                onGeneratePathSuccess(stickerVm, outputFilePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            IoUtils.closeQuietly(fos)
        }
    }

    fun onGeneratePathSuccess(stickerVm: StickerVm?, filePath: String?) {
        if (stickerVm == null) {
            return
        }

        // Only GifStickerVm and ImageStickerVm are forwarded to the helper; other types are
        // ignored.
        val playRange = getStickerPlayRange(stickerVm)
        if (stickerVm is GifStickerVm) {
            crossPlatformPlayerStickerHelper?.addGifSticker(stickerVm, filePath, playRange[0], playRange[1])
        } else if (stickerVm is ImageStickerVm) {
            crossPlatformPlayerStickerHelper?.addImageSticker(stickerVm, filePath, playRange[0], playRange[1])
        }
    }

    fun getFrameViewTimeTvStr(time: String?, value: Long, needCheckMinTime: Boolean, vm: StickerVm?): String {
        // At 61 000 ms or more, the caller's time string is used as given; below that, value is
        // shown in seconds. Example: 12 345 ms becomes 1234 by integer division, then 12.34, then
        // "12.3", since DecimalFormat rounds half-even. With needCheckMinTime, values under 1000
        // ms show ThumbnailExtractor's formatting of a 0..1000 ms span instead.
        return if (value >= 61 * 1000) {
            ResourceUtils.getFormattedString(getFrameViewTimeTvFmtStr(false, vm), time)
        } else {
            val formatDuration = DecimalFormat("#0.0").format(ceil((value / 10).toDouble()) / 100)
            MediaLog.logDebug(TAG, "updateTimeText time=$time ,value=$value")
            if (value < 1000 && needCheckMinTime) {
                val str: String = ThumbnailExtractor.formatDuration(0L, 1000L)
                ResourceUtils.getFormattedString(
                    getFrameViewTimeTvFmtStr(true, vm),
                    str
                )
            } else {
                ResourceUtils.getFormattedString(
                    getFrameViewTimeTvFmtStr(true, vm),
                    formatDuration
                )
            }
        }
    }

    fun needScrollTrimFrame(stickerDurationInfo: TrimVideoParams?): Boolean {
        if (stickerDurationInfo == null) {
            return false
        }
        // True when either of the scroll fields saved by saveStickerStatus is nonzero.
        return if (stickerDurationInfo.scrollPosition != 0 || stickerDurationInfo.offset != 0) {
            true
        } else {
            false
        }
    }

    fun getDataSource(): List<SSZEditPageMediaEntity> {
        // Returns an empty list when no entity is cached for the job.
        val entity = EditPageDataCache.getInstanceLazy().getEntity(jobId)
        return entity?.medias ?: emptyList()
    }

    fun getStickerInfo(vm: StickerVm?): SSZMediaStickerDurationParam? {
        if (vm == null) {
            return null
        }
        if (stickerDataSource == null || stickerDataSource?.isEmpty() == true) {
            return null
        }
        var ret: SSZMediaStickerDurationParam? = null
        for (item in stickerDataSource!!) {
            if (item.stickerVm == vm) {
                ret = item
                break
            }
        }
        return ret
    }

    fun getStickerPlayRange(stickerVm: StickerVm): LongArray {
        // Returns 0 and -1 when the list is empty, when no entry matches or when the matching
        // entry has no params. Callers pass both values straight to the helper.
        var res = longArrayOf(0, -1)
        if (stickerDataSource == null || stickerDataSource?.isEmpty() == true) return res

        // 找到对应的sticker 并 返回可播放的时间范围
        for (item in stickerDataSource!!) {
            val trimVideoParams = item.trimVideoParams
            // This uses an identity match, while getStickerInfo and getStickerDurationInfo use equals.
            if (item.stickerVm === stickerVm && trimVideoParams != null) {
                res = longArrayOf(
                    trimVideoParams.chooseLeftTime,
                    trimVideoParams.chooseRightTime
                )
                break
            }
        }
        return res
    }

    fun getStickerDurationInfo(vm: StickerVm?): TrimVideoParams? {
        if (vm == null) {
            return null
        }
        // Unlike in getStickerInfo, an empty or missing list simply leaves ret null.
        var ret: TrimVideoParams? = null
        stickerDataSource?.run {
            for (item in this) {
                if (item.stickerVm == vm) {
                    ret = item.trimVideoParams
                    break
                }
            }
        }
        return ret
    }

    fun getVideoDuration(): Long {
        // Multiplies the timeline's duration() by 1000 and truncates, so 12.5 gives 12500. Returns
        // 0 when the player has no timeline.
        val videoTimeline = ClipTimelineHelper.getTimelineFromPlayer(player) ?: return 0L
        return (videoTimeline.duration() * 1000).toLong()
    }

    fun handleFrameStopTrackingTouch(vm: StickerVm?, pressThumb: RangeSeekBarView.Thumb?, frameViewData: TrimState?) {
        // Refreshes the sticker range with hidden set to true, then seeks to the thumb's time: the
        // start for MIN, the end for MAX, the TrimState duration for LINE, and 0 otherwise.
        val curTime = getFrameViewPosByPressThumb(pressThumb, frameViewData)
        updateStickerRange(vm, frameViewData?.startTime ?: 0L, frameViewData?.endTime ?: 0L,  true)
        player?.seekIfReady(curTime, true)
    }

    fun handleOnClickSticker(vm: StickerVm) {

    }

    fun reductionStickerScale(hasChangedStickers: List<StickerVm>?, stickerScale: Float?) {
        // Divides each changed sticker's scale by stickerScale, so 2.0 / 2 gives 1.0. A null, zero
        // or negative factor is skipped, so no division by zero occurs. Scales are changed in
        // place, so a second call divides again.
        if (hasChangedStickers.isNullOrEmpty()) {
            return
        }
        if (stickerScale == null || stickerScale <= 0) {
            return
        }
        hasChangedStickers.forEach {
            it.apply {
                scale /= stickerScale
            }
        }

    }

    fun getMediaDuration(): Long {
        // Prefers the cached entity's millisecond duration; otherwise uses the configured maximum
        // duration times 1000, so 60 gives 60000 ms.
        val entity = EditPageDataCache.getInstanceLazy().getEntity(jobId)
        return entity?.videoMillisecondDuration ?: (MediaConfigUtil.getMaxDuration(fromSource, jobId) * 1000).toLong()
    }

}
