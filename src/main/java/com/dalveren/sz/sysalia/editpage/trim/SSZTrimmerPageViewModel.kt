/*
 * Holds the trimming page's working state and links the timeline trim view to the player and to a
 * copy of the job's media list. genMap must run after setUpTimeLine, because it pairs timeline
 * clips with media entries by path. genDefaultThumb then fills placeholder thumbnails and one
 * asset per clip, loads them into SSZTimelineTrimManager once, and chains genThumb to fetch real
 * frames every ONE_THUMB_TIME seconds. Trim callbacks go to handleOnTrim, which pushes the new
 * range to the player, seeks and writes trim times into tmpMediaList. The check and report methods
 * later compare that copy against the cached list.
 */
package com.dalveren.sz.sysalia.editpage.trim

import ui.timeline.touch.AssetDragListener
import ui.timeline.touch.TimelinePositionListener
import ui.timeline.touch.TouchEventListener
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import app.context.ContextHolder
import app.files.BitmapUtils
import app.files.DisplayUtils
import ids.DrawableRes
import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.sysalia.convert.MultDataConverter
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModel
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.AdaptRegion
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZSingleMediaTrimEntity
import com.dalveren.sz.sysalia.trim.timelinetrim.SSZTimelineTrimManager
import com.dalveren.sz.sysalia.trim.timelinetrim.project.SSZAssetType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZMainTrackAsset
import com.dalveren.sz.player.bean.MediaDuetEntity
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTimeRange
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import tasks.TaskExecutor2
import income.thumbnail.ThumbnailCallback
import income.thumbnail.ThumbnailUtil
import quaderio.EditPageModel
import talberix.ClipTimelineHelper
import thumbnail.config.ThumbnailConfigBuilder
import snapshot.SnapshotComponent
import clip.ClipParams
import trackinfo.TrimTrackActionInfoBean

/**
 * Media indexes, timeline clip ids and thumbnail-timeline clip ids are three separate key spaces,
 * joined only through the maps below.
 */
@Keep
class SSZTrimmerPageViewModel(
    subPageName: String,
    globalConfig: SSZMediaGlobalConfig
) : SubPageViewModel(subPageName, globalConfig) {
    val TAG = "SSZTrimmerPageViewModel"

    /**
     * The two direction codes are compared in seekWhenTrim and snapShotCover; any other value only
     * logs a notice in seekWhenTrim.
     */
    private val TRIM_DIRECTION_LEFT = 0
    private val TRIM_DIRECTION_RIGHT = 1

    /**
     * Seconds covered by one thumbnail slot; genThumb spaces its time points by it and
     * setDefaultThumb sizes each clip's slot count with it.
     */
    val ONE_THUMB_TIME = 2.0

    /**
     * Filled by genPath2ClipMap from the timeline's type-0 clips; when two clips share a path, the
     * later clip id overwrites the earlier.
     */
    var path2ClipIdMap = mutableMapOf<String, Long>()

    /**
     * Filled together with mediaIndex2ClipMap as its inverse; a media entry whose path has no clip
     * gets no entry in either map.
     */
    var clip2MediaIndexMap = mutableMapOf<Long, Int>()

    var mediaIndex2ClipMap = mutableMapOf<Int, Long>()

    /**
     * Keys are clip ids of the cloned timeline built in genFullTimeLineForThumb, not of timeLine,
     * so updateFrameThumbData resolves genThumb callbacks through this map.
     */
    var thumbClip2MediaIndexMap = mutableMapOf<Long, Int>()

    var modelAdapter: EditPageModel? = null

    var timeLine: SolneRixTimeline? = null

    var player: SSZBusinessVideoPlayer? = null

    var timeLineTrimManager: SSZTimelineTrimManager? = null
    var seekCallback: TimelinePositionListener? = null
    var trimCallback: AssetDragListener? = null
    var touchEventCallback: TouchEventListener? = null

    /**
     * Outer key is the media index as Long, inner key the slot position within that clip;
     * setDefaultThumb fills it and the trim manager receives it at construction and in
     * loadProject.
     */
    var bitmaps = mutableMapOf<Long, MutableMap<Int, Bitmap>>()

    /**
     * Appended by setDefaultThumb, one SSZMainTrackAsset per default-thumbnail callback, and
     * handed to the trim manager the same way as bitmaps.
     */
    val assetList = mutableListOf<SSZAsset>()

    /**
     * Keeps genDefaultThumb's onFinish from calling loadProject more than once.
     */
    var bHasLoadProject = false

    /**
     * Thumbnail size is converted from dp to pixels once, at construction.
     */
    var thumbWidth = DisplayUtils.dp2px(SysaLiaSupportLibrary.get().mContext, 34)

    var thumbHeight = DisplayUtils.dp2px(SysaLiaSupportLibrary.get().mContext, 60)

    /**
     * Working copy built on first access from the cached entity's cloneMedias(); it is empty when
     * the cache has no entity for jobId. Trim edits go here, and checkHasTrimAction and
     * reportOnSave compare it against the cached medias.
     */
    val tmpMediaList by lazy {
        ArrayList(
            EditPageDataCache.getInstanceLazy().getEntity(jobId)?.cloneMedias() ?: emptyList()
        )
    }

    /**
     * Null when the cache has no duet entity, in which case updateDuetInfo does nothing.
     */
    val tmpDuetEntity: MediaDuetEntity? by lazy {
        EditPageDataCache.getInstanceLazy().getDuetEntity(jobId)?.clone()
    }

    /**
     * Render size used by both thumbnail configs until setUpRenderSize replaces it.
     */
    var renderWidth = 720

    var renderHeight = 1280

    /**
     * Empty when no cached entity exists; any value other than "media_create" selects the album
     * limits in the duration getters.
     */
    val fromSource: String by lazy {
        EditPageDataCache.getInstanceLazy().getEntity(jobId)?.fromSource ?: ""
    }

    var trackFromSource: Int = 0

    val snapshotComponent by lazy { SnapshotComponent(TAG) }

    /**
     * Thumbnail callback index at which the current clip's run of frames began; subtracting it
     * gives the slot within that clip.
     */
    var curClipStartIndex = 0

    /**
     * Decoded on first use as the fallback placeholder in setDefaultThumb and recycled in destroy.
     */
    val defaultBmp by lazy {
        BitmapFactory.decodeResource(
            ContextHolder.getContext().resources,
            DrawableRes.defaultThumb
        )
    }

    /**
     * Starts at -1 so the first genThumb callback always counts as the start of a new clip run.
     */
    var prevThumbMediaIndex: Long = -1

    /**
     * Set only by handleOnTrim; while false, checkHasTrimAction returns false without comparing
     * lists.
     */
    var hasTrimAction = false

    var isFrameScrolling = false

    var pageIndex = 1

    var trimTrackActionInfoBean = TrimTrackActionInfoBean()

    /**
     * Total display length in seconds of the thumbnail timeline, rewritten on each
     * genFullTimeLineForThumb pass.
     */
    var fullTimeLineDuration = 0.0

    var adaptRegion: AdaptRegion? = null

    var backFromEditPage = false

    /**
     * Computed once at construction; reportSaveClickFromSourceAlbum, reportDiscard and
     * trackTrimPageView compute the tag again instead.
     */
    val prePageTag =
        MediaPageHelper.getPrePageTag(
            jobId,
            subPageName
        )

    /**
     * Chooses camera limits when fromSource is "media_create" and album limits otherwise, then
     * divides by 1000, so a configured 60000 becomes 60.0.
     */
    private fun getTrimMaxDuration(): Double {
        val duration = if (fromSource == "media_create") {
            globalConfig.cameraConfig.maxDuration
        } else {
            globalConfig.albumConfig.maxDuration
        }
        return (duration.toDouble() / 1000)
    }

    /**
     * Same source choice and division as getTrimMaxDuration, applied to the minimum; 3000 becomes
     * 3.0.
     */
    private fun getTrimMinDuration(): Double {
        val duration = if (fromSource == "media_create") {
            globalConfig.cameraConfig.minDuration
        } else {
            globalConfig.albumConfig.minDuration
        }
        return (duration.toDouble() / 1000)
    }

    /**
     * The path map must be built first, because genClip2IndexMap looks each media path up in it.
     */
    fun genMap() {
        genPath2ClipMap()
        genClip2IndexMap()
    }

    /**
     * Walks tmpMediaList in order, so the stored index is the media's position there; entries are
     * added or overwritten, and this method never clears them.
     */
    private fun genClip2IndexMap() {
        tmpMediaList.forEachIndexed { index, mediaEntity ->
            if (!path2ClipIdMap.containsKey(mediaEntity.path)) {
                return@forEachIndexed
            }
            path2ClipIdMap[mediaEntity.path]?.let {
                clip2MediaIndexMap[it] = index
                mediaIndex2ClipMap[index] = it
            }
        }
    }

    private fun genPath2ClipMap() {
        // Returns with path2ClipIdMap untouched when there is no timeline or no type-0 clips; the
        // map is cleared only once a non-empty list is in hand.
        val timeline = timeLine ?: return
        val videoList = timeline.getClipsByType(0) ?: return
        if (videoList.isEmpty()) {
            return
        }
        path2ClipIdMap.clear()
        videoList.forEach {
            var clipId = it.getClipId()
            MediaLog.logDebug(TAG, " genPath2ClipMap clip id:$clipId clip path:${it.path}")
            path2ClipIdMap[it.path] = clipId
        }
    }

    /**
     * Sends the total from getTotalMediasDuration truncated to Int, together with the page tag
     * recomputed for this job.
     */
    private fun reportSaveClickFromSourceAlbum() {
        val eventReporter =
            EventReporter.getInstance()
        eventReporter.reportFlash(
            MediaConfigUtil.getBusinessIdAsInt(jobId),
            "trimmer_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            getTotalMediasDuration().toInt(),
            -1
        )
    }

    /**
     * Resolves the media index to a timeline clip id and sends that clip the new start time and
     * duration through player.callExtra.
     */
    private fun updateMainClip(
        index: Int,
        startTime: Double,
        duration: Double
    ) {
        val clipId = mediaIndex2ClipMap[index]

        val clipParams = if (clipId != null) ClipParams(clipId) else null

        // The player is paused even when no clip is mapped for the index, because the null check
        // comes after this call.
        player?.pause()


        if (clipParams == null) {
            return
        }
        clipParams.setDuration(duration)
        clipParams.setClipDuration(duration)
        clipParams.setStartTime(startTime)
        player?.callExtra(103, clipParams)
        MediaLog.logDebug(
            TAG,
            " updateMainClip duration:$duration startTime${startTime}" +
                    " endTime${startTime + duration}"
        )
    }

    /**
     * Every type-6 clip on the timeline receives the same start time and duration as the trimmed
     * main clip.
     */
    private fun updateDuetClip(
        index: Int,
        startTime: Double,
        duration: Double
    ) {
        val timeline = timeLine ?: return
        val videoList = ClipTimelineHelper.getClipsByType(6, timeline)
            ?: return
        if (videoList.isEmpty()) {
            return
        }

        videoList.forEach {
            val clipParams = ClipParams(it.getClipId())
            clipParams.setDuration(duration)
            clipParams.setClipDuration(duration)
            clipParams.setStartTime(startTime)
            player?.callExtra(103, clipParams)
        }
    }

    /**
     * Converts seconds to the millisecond values stored on the entity, e.g. 1.5 to 4.0 becomes
     * 1500.0 to 4000.0. It reuses the existing trim entity or makes a new one, and assumes index
     * is within tmpMediaList.
     */
    private fun updateTrimInfo(
        index: Int,
        startTime: Double,
        endTime: Double
    ) {
        if (tmpMediaList.isNullOrEmpty()) {
            return
        }
        var trimInfo = tmpMediaList[index].singleMediaTrimEntity ?: SSZSingleMediaTrimEntity()
        val clipLeftTime = startTime * 1000
        val clipRightTime = endTime * 1000
        trimInfo.clipLeftTime = clipLeftTime
        trimInfo.clipRightTime = clipRightTime
        MediaLog.logDebug(
            TAG,
            " updateTrimInfo index:$index startTime${clipLeftTime} endTime${clipRightTime}"
        )
        tmpMediaList[index].singleMediaTrimEntity = trimInfo
    }

    /**
     * Stores clipStart and clipEnd as received, without the ×1000 applied in updateTrimInfo.
     */
    private fun updateDuetInfo(
        clipStart: Double,
        clipEnd: Double
    ) {
        val duet = tmpDuetEntity ?: return
        MediaLog.logDebug(
            TAG,
            " update duet info duet clipStart = " + clipStart + " clipEnd = " + clipEnd
        )
        duet.clipLeftTime = clipStart
        duet.clipRightTime = clipEnd
    }

    /**
     * Seeks to the edge being dragged, in milliseconds: a left trim goes to the display start, a
     * right trim to its end. A range starting at 2.0 s with duration 3.5 s seeks to 5500 on the
     * right.
     */
    private fun seekWhenTrim(clip: SolneRixClip?, direction: Int, isUp: Boolean) {
        clip ?: return
        if (direction == TRIM_DIRECTION_LEFT) {
            val trimTime = (clip.displayRange.start * 1000).toLong()
            MediaLog.logDebug(
                TAG,
                " handleOnTrim left:$trimTime isUp:$isUp "
            )
            player?.seekIfReady(
                trimTime,
                isUp
            )
        } else if (direction == TRIM_DIRECTION_RIGHT) {
            val trimTime =
                ((clip.displayRange.start + clip.displayRange.duration) * 1000).toLong()
            MediaLog.logDebug(
                TAG,
                " handleOnTrim right:$trimTime isUp:$isUp "
            )
            player?.seekIfReady(
                trimTime,
                isUp
            )
        }else{
            MediaLog.logNotice(TAG, " direction illegal")
        }
    }

    /**
     * A snapshot is taken only for the asset with id 0, which is media index 0, and only when its
     * left edge is trimmed.
     */
    private fun snapShotCover(
        asset: SSZAsset,
        direction: Int
    ) {
        if (asset.id == 0L) {
            if (direction == TRIM_DIRECTION_LEFT) {
                // 左侧裁剪为第一个clip,做快照
                MediaLog.logDebug(TAG, " snapShotCover trim 截取封面图")
                snapshotComponent.takeSnapshot()
            }
        }
    }

    /**
     * The snapshot component's model key is derived from the adapter passed here, so init must
     * precede any trim that calls snapShotCover.
     */
    fun init(modelAdapter: EditPageModel?) {
        this.modelAdapter = modelAdapter
        snapshotComponent.setModelKey(MultDataConverter.buildModelKey(modelAdapter))
    }

    /**
     * 设置裁剪回调
     */
    fun setUpTimeLineTrimManager(
        context: FragmentActivity,
        seekCallback: TimelinePositionListener,
        trimCallback: AssetDragListener,
        touchEventCallback: TouchEventListener
    ) {

        this.seekCallback = seekCallback
        this.trimCallback = trimCallback
        this.touchEventCallback = touchEventCallback
        // The manager gets assetList and bitmaps while they are still empty; setDefaultThumb fills
        // them later and genDefaultThumb hands them over again through loadProject.
        timeLineTrimManager = SSZTimelineTrimManager(
            context,
            assetList,
            bitmaps,
            seekCallback,
            trimCallback,
            touchEventCallback
        )
        MediaLog.logDebug(TAG, " setUpTimeLineTrimManager fromSource $fromSource")
        // The limits depend on fromSource, which reads the cache lazily the first time it is used.
        timeLineTrimManager?.setTotalMinDuration(getTrimMinDuration())
        timeLineTrimManager?.setTotalMaxDuration(getTrimMaxDuration())
    }

    /**
     * Returns true only when a trim happened, both lists are non-empty and the same size, and some
     * index differs in whether it has a trim entity or in its left or right time. For example,
     * cached 0..5000 against working 1000..5000 gives true.
     */
    fun checkHasTrimAction(): Boolean {
        var ret = false
        // Read from the cache before the early returns, so it reflects the data as it stood when
        // the page opened.
        var lastMediaList = ArrayList(
            EditPageDataCache.getInstanceLazy().getEntity(jobId)?.medias ?: mutableListOf()
        )

        if (!hasTrimAction) {
            MediaLog.logDebug(TAG, " checkHasTrimAction not has trim action return false")
            return false
        }

        if (tmpMediaList.isNullOrEmpty()) {
            MediaLog.logDebug(TAG, " checkHasTrimAction not has data return false")
            return false
        }

        // A length mismatch is reported as no trim rather than as a change.
        if (tmpMediaList.size != lastMediaList.size) {
            MediaLog.logDebug(TAG, " checkHasTrimAction size not same return false")
            return false
        }

        for ((index, it) in tmpMediaList.withIndex()) {
            val lastMedia = lastMediaList[index]
            // 前 后都为空 继续
            if (lastMedia.singleMediaTrimEntity == null && it.singleMediaTrimEntity == null) {
                MediaLog.logDebug(TAG, " checkHasTrimAction continue")
                continue
            }
            // 前 后 有一个为空
            if (lastMedia.singleMediaTrimEntity == null && it.singleMediaTrimEntity != null ||
                lastMedia.singleMediaTrimEntity != null && it.singleMediaTrimEntity == null
            ) {
                ret = true
                MediaLog.logDebug(TAG, " checkHasTrimAction trim info")
                break
            }

            // Both entities are non-null here, since the earlier checks handled every null
            // combination.
            if (lastMedia.singleMediaTrimEntity?.clipLeftTime != it.singleMediaTrimEntity?.clipLeftTime ||
                lastMedia.singleMediaTrimEntity?.clipRightTime != it.singleMediaTrimEntity?.clipRightTime
            ) {
                ret = true
                MediaLog.logDebug(TAG, " checkHasTrimAction trim info not same")
                break
            }
        }

        MediaLog.logDebug(TAG, " checkHasTrimAction ret:$ret")

        return ret
    }

    /**
     * Applies the same per-item comparison as checkHasTrimAction to a single pair; a null item on
     * either side yields false.
     */
    fun checkSingleHasTrimAction(
        initMediaItem: SSZEditPageMediaEntity?,
        afterMediaItem: SSZEditPageMediaEntity?
    ): Boolean {
        var lastMedia = initMediaItem
        var it = afterMediaItem
        if (lastMedia == null || it == null) {
            MediaLog.logDebug(TAG, " checkSingleHasTrimAction media item null return false")
            return false
        }

        if (lastMedia.singleMediaTrimEntity == null && it.singleMediaTrimEntity == null) {
            MediaLog.logDebug(TAG, " checkSingleHasTrimAction not has trim info return false")
            return false
        }
        // 前 后 有一个为空
        if (lastMedia.singleMediaTrimEntity == null && it.singleMediaTrimEntity != null ||
            lastMedia.singleMediaTrimEntity != null && it.singleMediaTrimEntity == null
        ) {
            MediaLog.logDebug(TAG, " checkSingleHasTrimAction trim info return true")
            return true
        }
        if (lastMedia.singleMediaTrimEntity?.clipLeftTime == it.singleMediaTrimEntity?.clipLeftTime &&
            lastMedia.singleMediaTrimEntity?.clipRightTime == it.singleMediaTrimEntity?.clipRightTime
        ) {
            MediaLog.logDebug(TAG, " checkSingleHasTrimAction return false")
            return false
        }
        MediaLog.logDebug(TAG, " checkSingleHasTrimAction trim info not same return true")
        return true
    }

    /**
     * Fetches real frames across the whole laid-out timeline; each result goes to
     * updateFrameThumbData with bInit false, which places it into the manager's slots.
     */
    fun genThumb() {
        // The full timeline is built before the manager check, so thumbClip2MediaIndexMap and
        // fullTimeLineDuration are updated even when no request is sent.
        val timeline = genFullTimeLineForThumb() ?: return
        timeLineTrimManager ?: return
        val config = ThumbnailConfigBuilder()
            .withThumbnailStartTime(0.0)
            .withTimePoints(
                ThumbnailUtil.genTimePointsByInterval(
                    fullTimeLineDuration,
                    ONE_THUMB_TIME
                )
            )
            .withTimeline(timeline)
            .withThumbnailDuration(fullTimeLineDuration)
            .withFlag(0)
            .withThumbnailWidth(thumbWidth)
            .withThumbnailHeight(thumbHeight)
            .withWidth(renderWidth)
            .withHeight(renderHeight)
            .withForceCrossPlatform(true)
            .build()
        MediaLog.logDebug(TAG, " getThumb start getThumb")
        ThumbnailUtil.generateThumbnail(
            config,
            object : ThumbnailCallback {
                override fun onThumbnail(
                    requestPts: Long,
                    index: Int,
                    clip: SolneRixClip?,
                    bitmap: Bitmap?
                ) {
                    updateFrameThumbData(requestPts, index, clip, bitmap, false)
                }

                override fun onError(pts: Long, index: Int, errorCode: Int, errorMsg: String) {
                    MediaLog.logDebug(
                        TAG,
                        "getThumb onThumbFailed pts:$pts index:$index errorMsg:$errorMsg"
                    )
                }

                override fun onCancelled() {
                    MediaLog.logDebug(TAG, "getThumb onThumbCancel ----")
                }

                override fun onFinish() {
                    MediaLog.logDebug(TAG, "getThumb onThumbFinish ----")
                }
            }
        )
    }

    /**
     * 生成默认缩略图
     */
    fun genDefaultThumb() {
        val timeLine = timeLine
        if (timeLine == null) {
            MediaLog.logDebug(TAG, " genDefaultThumb return timeLine = null")
            return
        }

        // Requests one frame at each clip start time of the live timeline; each result goes
        // through setDefaultThumb, which creates that clip's placeholders and asset.
        val config = ThumbnailConfigBuilder()
            .withTimeline(timeLine)
            .withFlag(0)
            .withTimePoints(
                ThumbnailUtil.getClipStartTimes(timeLine)
            )
            .withThumbnailDuration(timeLine.duration())
            .withThumbnailWidth(thumbWidth)
            .withThumbnailHeight(thumbHeight)
            .withWidth(renderWidth)
            .withHeight(renderHeight)
            .withForceCrossPlatform(true)
            .build()

        ThumbnailUtil.generateThumbnail(
            config,
            object : ThumbnailCallback {
                override fun onThumbnail(
                    requestPts: Long,
                    index: Int,
                    clip: SolneRixClip?,
                    bitmap: Bitmap?
                ) {
                    MediaLog.logDebug(
                        TAG,
                        " genDefaultThumb onThumbSuccess pts:$requestPts index:$index"
                    )
                    updateFrameThumbData(requestPts, index, clip, bitmap, true)
                }

                override fun onError(pts: Long, index: Int, errorCode: Int, errorMsg: String) {
                    MediaLog.logDebug(
                        TAG,
                        " genDefaultThumb onThumbFailed pts:$pts index:$index errorMsg:$errorMsg"
                    )
                }

                override fun onCancelled() {
                    MediaLog.logDebug(TAG, " genDefaultThumb onThumbCancel")
                }

                override fun onFinish() {
                    MediaLog.logDebug(TAG, " genDefaultThumb onThumbFinish")
                    // The project is loaded only after every default callback has added its asset;
                    // later finishes only start genThumb again.
                    if (!bHasLoadProject) {
                        timeLineTrimManager?.loadProject(assetList, bitmaps)
                        bHasLoadProject = true
                    }
                    genThumb()
                }
            }
        )
    }

    /**
     * 生成缩略图timeline
     */
    fun genFullTimeLineForThumb(): SolneRixTimeline? {
        // 生成timeLine
        timeLine?.let {
            // Returns null when there is no timeline or it has no clips; all range edits are
            // applied to the result of clone().
            if (it.getAllClips().isNullOrEmpty()) {
                return@let
            }
            val fullTimeLine = it.clone()
            var totalDuration = 0.0
            // Lays clips end to end: a 3.0 s video followed by an image of 2000 ms gets display
            // ranges starting at 0.0 and 3.0, giving a total of 5.0. Videos use the stream length
            // and other media use duration/1000.
            fullTimeLine.getClipsByType(0).forEachIndexed { index, clip ->
                if (clip == null || index >= tmpMediaList.size) {
                    MediaLog.logDebug(TAG, " genFullTimeLineForThumb error")
                    return@forEachIndexed
                }
                var duration = if (tmpMediaList[index].isVideo) {
                    clip.mediaStream.videoDuration
                } else {
                    tmpMediaList[index].duration.toDouble() / 1000
                }
                MediaLog.logDebug(TAG, " genFullTimeLineForThumb duration = $duration")
                clip.displayRange =
                    SolneRixTimeRange(
                        totalDuration,
                        duration
                    )
                // The clip range always spans the whole stream from 0, so thumbnails show
                // untrimmed content.
                clip.clipRange =
                    SolneRixTimeRange(
                        0.0,
                        clip.mediaStream.videoDuration
                    )
                totalDuration = clip.displayRange.start + clip.displayRange.duration
                thumbClip2MediaIndexMap[clip.clipId] = index
                fullTimeLineDuration = totalDuration
            }
            return fullTimeLine
        }
        return null
    }

    /**
     * 获取缩略图
     * 根据pts
     */
    fun updateFrameThumbData(
        pts: Long,
        index: Int,
        clip: SolneRixClip?,
        bmp: Bitmap?,
        bInit: Boolean
    ) {
        // Default callbacks go to setDefaultThumb; frame callbacks are placed by media index and
        // by their position within the clip's run.
        if (clip == null) {
            MediaLog.logDebug(TAG, " updateFrameThumbData wrong")
            return
        }

        if (bInit) {
            setDefaultThumb(
                pts,
                index,
                clip,
                bmp
            )
        } else {
            // Ignores callbacks for clips that genFullTimeLineForThumb did not map.
            if (!thumbClip2MediaIndexMap.containsKey(clip.getClipId()) ||
                thumbClip2MediaIndexMap[clip.getClipId()] == null
            ) {
                return
            }
            var clipIndex = thumbClip2MediaIndexMap[clip.getClipId()]?.toLong()
            // When the media index changes, the current callback index becomes the run start. If
            // clip 0 yields indexes 0 to 2, clip 1's first frame at index 3 lands in slot 0.
            if (clipIndex == null || prevThumbMediaIndex != clipIndex) {
                prevThumbMediaIndex = clipIndex ?: 0
                curClipStartIndex = index
            }
            val curIndex = index - curClipStartIndex
            // A null bitmap leaves the placeholder in that slot.
            timeLineTrimManager?.let {
                if (bmp != null && clipIndex != null) {
                    it.updateBitmap(
                        clipIndex!!,
                        curIndex,
                        bmp
                    )
                }
            }
        }
    }

    fun setUpTimeLine(timeLine: SolneRixTimeline?) {
        this.timeLine = timeLine
    }

    fun setUpRenderSize(width: Int, height: Int) {
        this.renderWidth = width
        this.renderHeight = height
    }

    /**
     * Converts player progress from milliseconds to seconds, so 1500 becomes 1.5.
     */
    fun handleProgressUpdate(progress: Long, duration: Long) {
        timeLineTrimManager?.play(progress.toDouble() / 1000)
    }

    /**
     * Looks the clip up in the player's timeline through mediaIndex2ClipMap; an unmapped index
     * returns null.
     */
    fun getClipByIndex(index: Int): SolneRixClip? {
        val timeline = ClipTimelineHelper.getTimelineFromPlayer(player)
        mediaIndex2ClipMap[index]?.let {
            return timeline?.findClipById(it)
        } ?: return null
    }

    /**
     * In milliseconds: a trimmed item counts its right minus left time truncated to Long,
     * otherwise its full duration. Trims of 1000 to 4500 plus an untrimmed 6000 give 9500.
     */
    fun getTotalMediasDuration(): Long {
        return tmpMediaList.fold(0L) { sum: Long, mediaEntity: SSZEditPageMediaEntity ->
            mediaEntity?.singleMediaTrimEntity?.run { sum + (this.clipRightTime - this.clipLeftTime).toLong() }
                ?: sum + mediaEntity.duration
        }
    }

    /**
     * The range is pushed to the player first, so the clip read back afterwards carries the
     * updated display range used for seeking.
     */
    fun handleOnTrim(asset: SSZAsset, direction: Int, isAccurate: Boolean) {
        hasTrimAction = true

        // asset.id is used as a media index, matching setDefaultThumb, which creates each asset
        // with the media index as its id.
        updateMainClip(asset.id.toInt(), asset.clipStart, asset.duration)

        // update duet
        updateDuetClip(asset.id.toInt(), asset.clipStart, asset.duration)

        val clip = getClipByIndex(asset.id.toInt())!!

        MediaLog.logDebug(
            TAG,
            " cur clip displayRange start" + clip.displayRange.start + " duration" + clip.displayRange.duration
        )

        seekWhenTrim(clip, direction, isAccurate)

        updateTrimInfo(asset.id.toInt(), asset.clipStart, asset.clipEnd)

        updateDuetInfo(asset.clipStart, asset.clipEnd)

        MediaLog.logDebug(
            TAG,
            " handleOnTrim cur index:${asset.id.toInt()}"
        )
        // 截取封面图
        snapShotCover(asset, direction)
    }

    /**
     * The value named clipId inside the let is the media index from clip2MediaIndexMap; it keys
     * tmpMediaList, bitmaps and the asset id.
     */
    fun setDefaultThumb(pts: Long, index: Int, clip: SolneRixClip?, bmp: Bitmap?) {
        if (clip == null) {
            return
        }

        if (!clip2MediaIndexMap.containsKey(clip.getClipId()) ||
            clip2MediaIndexMap[clip.getClipId()] == null
        ) {
            return
        }

        clip2MediaIndexMap[clip.getClipId()]?.let { clipId ->
            val mediaClip = tmpMediaList[clipId]
            val duration = mediaClip.duration
            // One placeholder slot per ONE_THUMB_TIME seconds, rounded up. For example, 5000 ms
            // gives ceil(2.5) = 3, and the loop below fills slots 0..2.
            val count = Math.ceil(
                (duration.toDouble() / 1000.0
                        / ONE_THUMB_TIME)
            ).toInt()
            // Reuses the clip's slot map when present, so a repeated callback overwrites slots
            // rather than adding new ones.
            var thumbMap =
                if (bitmaps.containsKey(clipId.toLong()) && bitmaps[clipId.toLong()] != null) {
                    bitmaps[clipId.toLong()]
                } else {
                    val thumbMap = mutableMapOf<Int, Bitmap>()
                    bitmaps[clipId.toLong()] = thumbMap
                    thumbMap
                }

            // Each slot gets the same bitmap, or defaultBmp when the callback brought none.
            for (curIndex in 0 until count) {
                thumbMap?.put(curIndex, bmp ?: defaultBmp)
            }

            // Every callback for a mapped clip appends another asset, so one callback per clip is
            // expected; clip times are converted from milliseconds to seconds.
            assetList.add(
                SSZMainTrackAsset(
                    clipId.toLong(),
                    mediaClip.path,
                    SSZAssetType.Video,
                    (mediaClip.duration.toDouble() / 1000.0),
                ).apply {
                    this.clipStart = (mediaClip.videoStartTime / 1000.0)
                    this.clipEnd = (mediaClip.videoEndTime / 1000.0)
                })
        }
    }

    /**
     * The reported page index is one less than pageIndex when fromSource is 2.
     */
    fun reportVideoAbandon(fromSource: Int?) {
        var finalPageIndex = pageIndex
        if (fromSource != null && fromSource == 2) {
            finalPageIndex -= 1
        }
        val eventReporter =
            EventReporter.getInstance()
        eventReporter.reportMode(
            MediaConfigUtil.getBusinessId(jobId),
            "trimmer_edit_page",
            prePageTag,
            jobId,
            getTotalMediasDuration().toInt(),
            finalPageIndex,
            fromSource!!
        )
    }

    /**
     * Sends nothing when fromSource is 0, 2 or 4; any other value is reported with pageIndex
     * unchanged.
     */
    fun reportDiscard(fromSource: Int?, hasTrim: Boolean) {
        if (fromSource == 0 ||
            fromSource == 2 ||
            fromSource == 4
        ) {
            return
        }

        var finalPageIndex = pageIndex

        //discard
        val eventReporter =
            EventReporter.getInstance()
        eventReporter.reportMode(
            MediaConfigUtil.getBusinessId(jobId),
            "trimmer_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            getTotalMediasDuration().toInt(),
            finalPageIndex,
            fromSource!!
        )
    }

    fun reportBackButtonClick() {
        val eventReporter =
            EventReporter.getInstance()
        eventReporter.reportSticker(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId(jobId)),
            "trimmer_edit_page",
            prePageTag,
            jobId
        )
    }

    /**
     * Reports finished when no trim manager exists.
     */
    fun isFrameViewFlingFinished(): Boolean {
        return timeLineTrimManager?.isFlingFinished() ?: true
    }

    fun trackTrimPageView() {
        val eventReporter =
            EventReporter.getInstance()
        eventReporter.reportShareTarget(
            MediaConfigUtil.getBusinessIdAsInt(globalConfig.jobId),
            "trimmer_edit_page",
            MediaPageHelper.getPrePageTag(globalConfig.jobId, subPageName),
            globalConfig.jobId,
            trackFromSource,
            globalConfig.stitchConfig.stitchId
        )
    }

    /**
     * Stops the manager and pending thumbnail work before the fallback bitmap is recycled.
     */
    fun destroy() {
        timeLineTrimManager?.let {
            MediaLog.logDebug(TAG, " TrimmerPageViewModel onCleared destroy timeLineTrimManager ")
            it.destroy()
        }
        MediaLog.logDebug(TAG, " TrimmerPageViewModel onCleared cancel all thumbnail task")
        ThumbnailUtil.cancelAllThumbnails()
        BitmapUtils.recycleBitmap(defaultBmp)
    }

    /**
     * The album event is sent at once when fromSource is 1; the per-media events run inside the
     * task passed to TaskExecutor2.execute and need both lists non-empty.
     */
    fun reportOnSave(fromSource: Int?) {
        if (fromSource != null && fromSource == 1) {
            // save from album
            reportSaveClickFromSourceAlbum()
        }

        TaskExecutor2.execute {
            val lastMediaList = ArrayList(
                EditPageDataCache.getInstanceLazy().getEntity(jobId)?.medias ?: mutableListOf()
            )

            if (lastMediaList.isNullOrEmpty()) {
                return@execute
            }

            if (tmpMediaList.isNullOrEmpty()) {
                return@execute
            }
            //变更trim_length
            tmpMediaList.forEachIndexed { index, it ->
                val eventReporter =
                    EventReporter.getInstance()
                // One event per working media, sending its videoStartTime and videoEndTime as
                // strings whether or not it was trimmed.
                eventReporter.reportWatermark(
                    MediaConfigUtil.getBusinessId(jobId),
                    "trimmer_edit_page",
                    prePageTag,
                    jobId,
                    it.videoStartTime.toString(),
                    it.videoEndTime.toString(),
                    index
                )
                //单个asset变更clip_length
                if (index < lastMediaList.size && checkSingleHasTrimAction(lastMediaList[index], it)) {
                    val trimLeftTime = it.videoStartTime.toInt()
                    val trimRightTime = it.videoEndTime.toInt()
                    val actionType = "edit"
                    val eventReporter1 =
                        EventReporter.getInstance()
                    eventReporter1.reportBitrate(
                        MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId(jobId)),
                        "trimmer_edit_page",
                        prePageTag,
                        jobId,
                        trimLeftTime,
                        trimRightTime,
                        actionType,
                        index
                    )
                } else {
                    MediaLog.logDebug(TAG, " report save check trim failed")
                }
            }
        }
    }
}
