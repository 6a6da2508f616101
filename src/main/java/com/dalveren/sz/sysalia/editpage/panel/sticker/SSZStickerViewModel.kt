/*
 * Keeps the sticker state of one video edit page, looked up in EditPageDataCache by composeId, so
 * composeId must be set before the duration, trim and entity methods can find anything. Each
 * sticker may have a trim range, a compressed cover entity and a render info sent to the player.
 * prepareStickerCover renders or reuses a PNG cover on a single-thread executor. The result is
 * posted through TaskExecutor2 to onCoverPathReady and then addStickerToPlayer. That method builds
 * a CoordinateRenderInfo, hands it to callback.onRenderInfoChanged, stores it by objectId and
 * writes a StickerCompressEntity into the cached MediaRenderEntity. Touch, hide, remove and range
 * changes later edit that stored render info, and the remaining methods report analytics or fetch
 * the icon list over OkHttp.
 */
package com.dalveren.sz.sysalia.editpage.panel.sticker

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.sticker.StickerType
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickLayerMsg
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity
import com.dalveren.videorecorder.videoengine.renderable.SSZCrossPlatformExtraInfo
import app.pageedit.EditPageDataCache
import com.google.gson.JsonObject
import events.EffectSavedEvent
import font.picker.FontPickerHelper
import app.sticker.gif.GifStickerType
import app.lowres.LowResFlags
import app.ids3.MediaPathUtil
import app.log3.MediaLog
import app.ids.ColorRes2
import app.files.ColorUtils
import app.files.DisplayUtils
import app.files.FileUtils
import app.files.IoUtils
import app.files.MagicPrefs
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import renderinfo.CoordinateRenderInfo
import resutils.ResourceUtils
import runtime.AppRuntimeConfig
import app.jalvazo.DefaultStickerController
import app.jalvazo.StickerCallback
import renrino.StickerDurationConfig
import taskexecutor.TaskExecutor2
import text.sticker.TextStickerFactory
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTracker
import app.media.tracking.Tracker
import java.io.File
import java.io.FileOutputStream
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class SSZStickerViewModel(
    private val callback: StickerCallback,
    private val stickerInstance: DefaultStickerController,
) {

    companion object {
        private const val TAG = "SSZStickerViewModel"
    }

    /**
     * Written only by onStickerTouch. addStickerToPlayer reads it to decide whether a newly added
     * sticker starts hidden in the player and whether its editable view gets hidden.
     */
    var isStickerTouchDown = false
        private set

    /**
     * Created lazily by ensureExecutor and shut down by onClear. Cover generation queued from
     * prepareStickerCover runs here, off the caller's thread.
     */
    @Volatile
    private var executor: ExecutorService? = null
    /**
     * The sticker whose press is in progress. It is set on touch down and cleared on touch up, so
     * a second press can first restore the sticker pressed before it.
     */
    private var currentSticker: StickerVm? = null
    var videoParentWidth = 0
    var videoParentHeight = 0
    var isCreateText = false
    /**
     * Key into EditPageDataCache. When no entity exists for it, the duration and trim methods
     * return 0, false or -1, or do nothing.
     */
    var composeId = ""
    var userId = ""
    var source = ""
    /**
     * Fixed mode value passed to every tracker call.
     */
    val editMode = 1
    val stickerFlow = TextStickerFactory<Any>(true)
    val eventFlow = GifStickerType<Any>()
    /**
     * Covers produced by generateStickerCover, which may run on the executor thread while
     * UI-thread methods read and remove entries, hence the concurrent map.
     */
    private val stickerCompressEntities = ConcurrentHashMap<StickerVm, StickerCompressEntity>()
    /**
     * User trim ranges in video milliseconds. A missing entry means no trim, and readers then fall
     * back to the full video or, in getPlayRange, to 0..-1.
     */
    private val stickerDurationParams = HashMap<StickerVm, TrimVideoParams>()
    /**
     * The render info last sent to the player for each objectId. addStickerToPlayer adds entries,
     * onRemoveSticker removes them, and setStickerHidden and updateStickerRange modify them in
     * place.
     */
    private val renderInfoMap = HashMap<String, CoordinateRenderInfo>()
    private val tracker: Tracker = MediaTracker.getTrackingClient()
    private val lock = Any()

    /**
     * Length of the part of the sticker's range that lies inside the video. With a 10000 ms video
     * and a trim of 2000..15000, it computes min(15000, 10000) - max(2000, 0) = 8000. Without a
     * trim the range is 0..10000, giving 10000.
     */
    fun getStickerDuration(vm: StickerVm) : Long {
        EditPageDataCache.getInstance().getEntity(composeId)?.apply { 
            var videoLeftTime = 0L
            var videoRightTime = videoMillisecondDuration
            val vmVideoDuration = videoMillisecondDuration
            val stickerDurationParams = stickerDurationParams[vm]
            if (stickerDurationParams != null && this@SSZStickerViewModel.stickerDurationParams.containsKey(vm)) {
                videoLeftTime = stickerDurationParams.chooseLeftTime
                videoRightTime = stickerDurationParams.chooseRightTime
            }
            // Gives 0 when the right bound is not positive or the range starts at or after the
            // video end; a trim of 12000..14000 on a 10000 ms video yields 0.
            return if (videoRightTime > 0L &&  vmVideoDuration  > videoLeftTime) {
                videoLeftTime = max(videoLeftTime, 0L)
                val endTime = min(videoRightTime, vmVideoDuration)
                endTime - videoLeftTime
            } else 0L
        }
        return 0L
    }

    /**
     * Applies the same test getStickerDuration uses before measuring: the right bound must be
     * positive and the video must end after the range starts. A 10000 ms video with a trim of
     * 12000..14000 gives false.
     */
    fun isStickerInVideo(vm: StickerVm) : Boolean {
        EditPageDataCache.getInstance().getEntity(composeId)?.apply {
            var videoLeftTime = 0L
            var videoRightTime = videoMillisecondDuration
            val stickerDurationParams = stickerDurationParams[vm]
            if (stickerDurationParams != null && this@SSZStickerViewModel.stickerDurationParams.containsKey(vm)) {
                videoLeftTime = stickerDurationParams.chooseLeftTime
                videoRightTime = stickerDurationParams.chooseRightTime
            }
            val isInVideo = videoRightTime > 0L && videoMillisecondDuration  > videoLeftTime
            MediaLog.logDebug(
                TAG,
                "getStickerIsInVideo : sticker is isInVideo = $isInVideo"
            )
            return isInVideo
        }
        return false
    }

    /**
     * Text stickers reach the player here only while isCreateText is set. Only non-text adds are
     * tracked here, since onTextEditDone tracks text adds itself.
     */
    fun onAddSticker(stickerVm: StickerVm) {
        MediaLog.logDebug(TAG, "handleAddSticker ：isCreateText = $isCreateText ")
        if (isCreateText && stickerVm is TextEditInfo) {
            addTextSticker(stickerVm)
        }
        if (StickerType.Text.code != stickerVm.type) {
            trackStickerAction(stickerVm, "add")
        }
    }

    /**
     * While a finger is down, the sticker's copy in the player is hidden and its editable view is
     * shown, so only one of them is visible. Release reverses this. Every change is also forwarded
     * to callback.onDragStateChanged.
     */
    fun onStickerTouch(isDown: Boolean, stickerVm: StickerVm) {
        isStickerTouchDown = isDown
        callback.onDragStateChanged(isDown)
        if (isDown) {
            // If a different sticker is still current, for example after a second press without a
            // release, it is returned to player-drawn mode first.
            currentSticker?.also { sticker ->
                if (sticker != stickerVm) {
                    setStickerHidden(sticker, false)
                    sticker.component.hide(true)
                }
            }
            MediaLog.logDebug(
                TAG,
                "Sticker手势按下: changeStickerVisibleState"
            )
            setStickerHidden(stickerVm, true)
            stickerVm.component.show()
            currentSticker = stickerVm
        } else {
            currentSticker = null
            MediaLog.logDebug(
                TAG,
                "Sticker手势抬起: changeStickerVisibleState"
            )
            setStickerHidden(stickerVm, false)
            stickerVm.component.hide(true)
        }
    }

    /**
     * Editing an existing text drops its cached cover and deletes the file asynchronously, so a
     * cover is later built from the new text. The sticker is always removed from the controller
     * and re-added only when the text is non-empty, so clearing the text deletes the sticker.
     */
    fun handleTextEdit(textInfo: TextEditInfo, isCreate: Boolean) {
        MediaLog.logDebug(TAG, "handleTextEdit : isCreate = $isCreate; stickerCompressEntities size = ${stickerCompressEntities.size}")
        if (isCreate.not() && stickerCompressEntities.containsKey(textInfo)) {
            val entity = stickerCompressEntities.remove(textInfo)
            if (entity != null && !TextUtils.isEmpty(entity.path)) {
                val delete = ArrayList<String>()
                delete.add(entity.path)
                MediaLog.logDebug(TAG, "handleTextEdit ：deleteFiles = ${delete.size}")
                FileUtils.deleteFilesAsync(delete)
            }
        }
        stickerInstance.removeSticker(textInfo)
        if (!TextUtils.isEmpty(textInfo.text)) {
            MediaLog.logDebug(TAG, "handleTextEdit : textEditInfo text = $textInfo.text")
            // needAccumulate is true only for a newly created text. onStickerListUpdated sets it
            // false before re-adding stickers.
            textInfo.needAccumulate = isCreate
            stickerInstance.addSticker(textInfo)
        }
    }

    /**
     * Stores isCreate in isCreateText, the flag onAddSticker checks. A new text goes back into the
     * controller through handleTextEdit and is tracked as "add" when non-empty. An edited text is
     * sent to the player directly through addTextSticker. An EffectSavedEvent is posted on the
     * default EventBus in both cases.
     */
    fun onTextEditDone(textEditInfo: TextEditInfo, isCreate: Boolean) {
        MediaLog.logDebug(TAG, "handleTextEditDone : isCreateText = $isCreate")
        isCreateText = isCreate
        if (isCreate) {
            handleTextEdit(textEditInfo, true)
            if (!TextUtils.isEmpty(textEditInfo.text)) {
                trackStickerAction(textEditInfo, "add")
            }
        } else {
            addTextSticker(textEditInfo)
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(EffectSavedEvent())
    }

    /**
     * Re-adds or removes the text the same way handleTextEdit does, and tracks an "edit" only when
     * the exit reports a change.
     */
    fun onTextEditExit(textEditInfo: TextEditInfo, isCreate: Boolean, bChange: Boolean) {
        MediaLog.logDebug(TAG, "handleTextEditExit : isCreate = $isCreate ; bChange = $bChange")
        handleTextEdit(textEditInfo, isCreate)
        if (bChange) {
            trackStickerAction(textEditInfo, "edit")
        }
    }

    /**
     * Both bounds are inclusive. With a trim of 1000..3000, progress 3000 gives true and 3001
     * gives false. A sticker without a trim counts as playing at every progress.
     */
    fun isStickerPlayingAt(stickerVm: StickerVm, curPlayingProgress: Long): Boolean {
        val params = stickerDurationParams[stickerVm]
        return if (params != null) curPlayingProgress >= params.chooseLeftTime && curPlayingProgress <= params.chooseRightTime
        else true
    }

    fun reportStickerExpose() {
        EventReporter.getInstance().apply {
            reportSubtitle(
                MediaPageHelper.parseIntSafe(userId),
                "video_edit_page",
                MediaPageHelper.getPrePageTag(
                    composeId, source
                ),
                composeId,
                "sticker"
            )
        }
    }

    /**
     * Pauses and then resumes the controller, forgets all trims and covers, and shuts the executor
     * down. renderInfoMap and urlToPathMap are left as they are.
     */
    fun onClear() {
        stickerInstance.onPauseSticker()
        stickerInstance.onResumeSticker()
        stickerDurationParams.clear()
        stickerCompressEntities.clear()
        executor?.shutdown()
        MediaLog.logDebug(TAG, "onClear")
    }

    /**
     * Only GIF and image stickers are sent to the player with a file path. Text stickers go
     * through addTextSticker with an empty path.
     */
    fun onCoverPathReady(stickerVm: StickerVm, filePath: String) {
        MediaLog.logDebug(TAG, "generatePathSuccess : filePath = $filePath")
        if (stickerVm is GifStickerVm || stickerVm is ImageStickerVm) {
            addStickerToPlayer(stickerVm, filePath)
        }
    }

    /**
     * A null sticker is ignored. If the sticker had a render info, that info is set to actionType
     * 2 and sent once more before being dropped from the map. The cover entity is then removed
     * both locally and from the cached render entity. The trim entry in stickerDurationParams is
     * kept.
     */
    fun onRemoveSticker(vm: StickerVm?) {
        if (vm == null) {
            return
        }
        renderInfoMap[vm.objectId]?.let {
            renderInfoMap.remove(vm.objectId)
            it.getExtraInfo().actionType = 2
            callback.onRenderInfoChanged(it)
        }
        stickerCompressEntities.remove(vm)
        EditPageDataCache.getInstance().getEntity(composeId)?.also {
            it.mediaRenderEntity?.also { trackModel ->
                trackModel.removeStickerCompressEntity(vm)
            }
        }
        MediaLog.logDebug(TAG, "removeSticker $vm")
    }

    /**
     * Routes by the sticker's type code: text stickers use the project-save report, all others the
     * merge report.
     */
    fun trackStickerAction(vm: StickerVm, actionType: String) {
        if (vm.type == StickerType.Text.code) {
            reportTextStickerEvent(vm, actionType)
        } else reportStickerEvent(vm, actionType)
    }

    fun reportMenuClick(bOpenMenu: Boolean, vm: StickerVm) {
        if (vm.type == StickerType.Text.code) {
            // A sticker with the text type code must be a TextEditInfo; otherwise this cast throws
            // ClassCastException.
            vm as TextEditInfo
            val json = JsonObject().apply {
                addProperty("text_content", vm.text)
                addProperty("text_accumulate", vm.accumulate)
            }
            tracker.trackTextMenuClick(composeId, "video", editMode, json, bOpenMenu)
        } else {
            val json = JsonObject().apply {
                addProperty("sticker_id", vm.id)
                addProperty("sticker_accumulate", vm.accumulate)
            }
            tracker.trackStickerClick(composeId, "video", editMode, editMode, json, bOpenMenu)
        }
    }

    /**
     * The trimmed flag is 1 only when a trim exists. Without one, the reported range is 0 to
     * getVideoDuration(), which is -1 when no cache entity exists. Both bounds are narrowed to
     * Int.
     */
    fun reportStickerEvent(vm: StickerVm, actionType: String) {
        val trimParams = stickerDurationParams[vm]
        EventReporter.getInstance().apply {
            reportMerge(
                userId,
                "video_edit_page",
                MediaPageHelper.getPrePageTag(
                    composeId, source
                ),
                composeId,
                if (trimParams == null) 0 else 1,
                vm.id,
                trimParams?.chooseLeftTime?.toInt() ?: 0,
                (trimParams?.chooseRightTime ?: getVideoDuration()).toInt(),
                actionType
            )
        }
    }

    /**
     * Sends the sticker's id and rank along with the page context taken from composeId and source.
     */
    fun reportStickerRank(stickerId: String, rank: Int) {
        EventReporter.getInstance().reportCompress(
            MediaPageHelper.parseIntSafe(userId),
            "video_edit_page",
            MediaPageHelper.getPrePageTag(
                composeId, source
            ),
            composeId,
            stickerId,
            rank
        )
    }

    /**
     * Sends one duration-save event per controller sticker. Text stickers fill json and leave
     * stickerInfoJson empty, while other stickers do the reverse, and both objects are always
     * passed. The move, rotate and resize counts are reported as 0 here.
     */
    fun reportAllStickers() {
        val allStickers = stickerInstance.stickers
        if (allStickers.isNullOrEmpty()) {
            return
        }
        for (vm in allStickers) {
            val json = JsonObject()
            val stickerInfoJson = JsonObject()
            if (vm.type == StickerType.Text.code && vm is TextEditInfo) {
                json.apply {
                    addProperty("text_content", vm.text)
                    addProperty("move_time", 0)
                    addProperty("rotate_time", 0)
                    addProperty("resize_time", 0)
                    addProperty("duration", getStickerDuration(vm))
                    addProperty("text_accumulate", vm.accumulate)
                    addProperty("in_video", isStickerInVideo(vm))
                }
            } else {
                stickerInfoJson.apply {
                    addProperty("sticker_id", vm.id)
                    addProperty("move_time", 0)
                    addProperty("rotate_time", 0)
                    addProperty("resize_time", 0)
                    addProperty("duration", getStickerDuration(vm))
                    addProperty("sticker_accumulate", vm.accumulate)
                    addProperty("in_video", isStickerInVideo(vm))
                }
            }
            tracker.trackDurationSaveAction(composeId, json, "video", editMode, stickerInfoJson)
        }
    }

    /**
     * Reports the transform state of each sticker; a "delete" action also reports a cancel event.
     */
    fun reportStickerActions(actionType: String, stickerVms: List<StickerVm>?) {
        // A null or empty list reports nothing.
        if (stickerVms.isNullOrEmpty()) return
        for (vm in stickerVms) {
            val json = JsonObject()
            val rotateDegree = vm.getAngle()
            val scale = vm.getScale()
            val offsetX = vm.getPivotXPos()
            val offsetY = vm.getPivotYPos()
            // The flags compare against the untouched pose: scale 1, angle 0 and pivot at 0.5/0.5.
            // A sticker dragged to pivot 0.5/0.6 is reported as moved but not resized or rotated.
            val resized = scale != 1.0f
            val rotated = rotateDegree != 0
            val moved = offsetX != 0.5f || offsetY != 0.5f
            json.run {
                addProperty("is_rotated", rotated)
                addProperty("is_resized", resized)
                addProperty("is_moved", moved)
                addProperty("rotate_time", vm.rotateTime)
                addProperty("move_time", vm.moveTime)
                addProperty("resize_time", vm.resizeTime)
                addProperty("duration", getStickerDuration(vm))
                addProperty("in_video", isStickerInVideo(vm))
                // Text stickers add their text fields and use the text tracker; other stickers add
                // their id and use the sticker tracker. Each branch also sends its own "cancel"
                // event when actionType is "delete".
                if (vm is TextEditInfo) {
                    addProperty("text_accumulate", vm.accumulate)
                    addProperty("text_content", vm.text)
                    tracker.trackTextChangedAction(composeId, this, "video", actionType, editMode)
                    if(actionType == "delete") reportTextStickerEvent(vm, "cancel")
                } else {
                    addProperty("sticker_accumulate", vm.accumulate)
                    addProperty("sticker_id", vm.id)
                    tracker.trackStickerChangedAction(composeId, this, "video", actionType, editMode)
                    if(actionType == "delete") reportStickerEvent(vm, "cancel")
                }
            }
        }
    }

    /**
     * Precondition: vm is a TextEditInfo, or the cast throws. Without a trim, the range is
     * reported as 0 to the video duration, or 0 to 0 when no cache entity exists. The font name is
     * looked up from fontId.
     */
    private fun reportTextStickerEvent(vm: StickerVm, actionType: String) {
        vm as TextEditInfo
        val trimParams = stickerDurationParams[vm]
        var startTime: Long = 0
        var endTime: Long = 0
        if (trimParams != null) {
            startTime = trimParams.chooseLeftTime
            endTime = trimParams.chooseRightTime
        } else {
            EditPageDataCache.getInstance().getEntity(composeId)?.apply {
                endTime = videoMillisecondDuration
            }
        }
        EventReporter.getInstance().apply {
            reportProjectSave(
                userId,
                "video_edit_page",
                MediaPageHelper.getPrePageTag(
                    composeId, source
                ),
                composeId,
                vm.accumulate,
                vm.textSize,
                ColorUtils.formatColor(vm.fontColorId),
                vm.text,
                if (stickerDurationParams.containsKey(vm)) 1 else 0,
                startTime,
                endTime,
                actionType,
                FontPickerHelper.getFontName(vm.fontId)
            )
        }
    }

    private fun ensureExecutor() {
        if (executor == null) {
            synchronized(lock) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor()
                }
            }
        }
    }

    /**
     * The first range stored for a sticker wins, and later calls for that sticker are ignored.
     * Only onStickerListUpdated replaces ranges, after clearing the whole map.
     */
    fun setStickerDurationParams(stickerVm: StickerVm, stickerDurationParams: TrimVideoParams) {
        if (!this.stickerDurationParams.containsKey(stickerVm)) {
            this.stickerDurationParams[stickerVm] = stickerDurationParams
        }
    }

    /**
     * Builds or reuses a StickerCompressEntity carrying the sticker's geometry, text style, trim
     * times and interaction counts, and adds it to the cached MediaRenderEntity, creating that
     * entity if it is missing. Cover source: a GIF always gets a fresh entity for its gif file;
     * otherwise the cached cover is used, or, with needSyncResource, a cover generated
     * synchronously on this thread; failing that, an entity with an empty path. If generation
     * returns null, nothing is added.
     */
    private fun updateStickerEntity(vm: StickerVm?, needSyncResource: Boolean = false, keepStickerDuration: Boolean = false) {
        val entity = EditPageDataCache.getInstance().getEntity(composeId)
        if (entity == null || vm == null) {
            return
        }
        var renderEntity = EditPageDataCache.getInstance().getEntity(composeId)?.mediaRenderEntity
        if (renderEntity == null) {
            renderEntity = MediaRenderEntity()
            entity.mediaRenderEntity = renderEntity
        }
        var cacheEntity: StickerCompressEntity? = null
        if (vm is GifStickerVm) {
            cacheEntity = StickerCompressEntity(vm.gifFilePath)
            cacheEntity.setGif(true)
        } else if (stickerCompressEntities.containsKey(vm)) {
            cacheEntity = stickerCompressEntities[vm]
        } else if (needSyncResource) {
            cacheEntity = generateStickerCover(vm, false)
        } else {
            cacheEntity = StickerCompressEntity("")
        }
        cacheEntity?.let {
            with(it) {
                pivotCenterXPos = vm.pivotXPos
                pivotCenterYPos = vm.pivotYPos
                scale = vm.scale
                rotate = vm.angle
                videoParentWidth = this@SSZStickerViewModel.videoParentWidth
                videoParentHeight = this@SSZStickerViewModel.videoParentHeight
                stickerVm = vm
                stickerWidth = vm.getStickerView().measuredWidth
                stickerHeight = vm.getStickerView().measuredHeight
                // Runs after the pivot, scale, rotation and measured view size have been assigned
                // on this entity.
                calculationPoints()
                setStickerId(vm.id)
                // The trim params are reset to null first, and applyTrimTime then sets them again
                // only when a trim is registered for vm.
                setRenriNoParams(null)
                applyTrimTime(it, vm, keepStickerDuration)
                if (vm is TextEditInfo) {
                    text = vm.text
                    textFont = vm.textSize
                    textColor = ColorUtils.formatColor(vm.fontColorId)
                    setFontType(FontPickerHelper.getFontName(vm.fontId))
                    // Sets the render entity's text or sticker usage flag to 1; nothing here
                    // resets it.
                    renderEntity.useTextState = 1
                } else {
                    renderEntity.useStickerState = 1
                }
                val textTimeLinePaths = this@SSZStickerViewModel.stickerDurationParams[vm]
                // Set to 1 only when a trim exists and its isMoveThumb is set; otherwise 0.
                setIsUseEffectiveDuration(
                    if (textTimeLinePaths != null && textTimeLinePaths.isMoveThumb) 1 else 0
                )
                moveTime = vm.moveTime
                rotateTime = vm.rotateTime
                resizeTime = vm.resizeTime
                accumulate = vm.accumulate
                // Taken from the render info addStickerToPlayer registered under this objectId,
                // and null if none was registered.
                extraInfo = getExtraInfoById(vm.objectId)
            }
            renderEntity.addStickerCompressEntity(it)
        }
    }

    /**
     * A sticker without a cached cover gets one generated on the executor, with the callback on,
     * so onCoverPathReady is posted once the file exists. With a cached cover, only image stickers
     * are re-sent: the URL's shared path is used, falling back to coverCachePath, and nothing is
     * sent when both are empty.
     */
    fun prepareStickerCover(vm: StickerVm?) {
        if (vm == null) {
            return
        }
        ensureExecutor()
        if (stickerCompressEntities.containsKey(vm).not()) {
            executor!!.execute { generateStickerCover(vm, true) }
        } else TaskExecutor2.getInstance().post {
            if (vm is ImageStickerVm) {
                var pathForGif: String? = urlToPathMap[vm.url]
                if (TextUtils.isEmpty(pathForGif)) {
                    pathForGif = vm.coverCachePath
                }
                if (!TextUtils.isEmpty(pathForGif)) {
                    onCoverPathReady(vm, pathForGif!!)
                }
            }
        }
    }

    /**
     * Stickers the controller no longer holds are ignored.
     */
    private fun addStickerToPlayer(vm: StickerVm, path: String) {
        if (stickerInstance.stickers.contains(vm).not()) {
            MediaLog.logDebug(TAG, "addStickerForPlayerWithTimeLine : stickerInstance.stickers.contains  = false")
            return
        }
        // The type code depends on the sticker class. Any class other than these three returns
        // without sending anything.
        val stickerType = when (vm) {
            is GifStickerVm -> {
                13
            }
            is ImageStickerVm -> {
                12
            }
            is TextEditInfo -> {
                15
            }
            else -> {
                return
            }
        }
        MediaLog.logDebug(TAG, "addStickerForPlayerWithTimeLine : stickerType  = $stickerType")
        // Without a trim the range is 0..-1, and both values are passed unchanged into the render
        // info.
        val range = getPlayRange(vm)
        val renderInfo = CoordinateRenderInfo(stickerType, range[0], range[1], path, null, 1)
        renderInfo.getExtraInfo().run {
            id = vm.objectId
            stickerIndex = vm.tranZ.toInt()
            // A sticker added while a touch is down starts hidden in the player, matching what
            // onStickerTouch does for the pressed sticker.
            hidden = isStickerTouchDown
            actionType = 1
            rectInfo = vm.rectInfo
            this.stickerType = stickerType
            if (vm is TextEditInfo) {
                val context = SysaLiaSupportLibrary.get().applicationContext
                val fontColor = vm.fontColorId
                text = vm.text
                // The player receives pixel values: the text size is converted from sp, and the
                // paddings and radii from dp.
                textFontSize = DisplayUtils.spToPx(context, vm.textSize.toFloat()).toDouble()
                textColorString = ColorUtils.formatColor(fontColor)
                horizontalMargin = vm.halfUiWidth.toDouble()
                horizontalPadding = DisplayUtils.dpToPx(
                    context, 11.5f
                ).toDouble()
                verticalPadding = DisplayUtils.dpToPx(
                    context, 7.5f
                ).toDouble()
                cornerRadius = DisplayUtils.dpToPxInt(
                    context, 6
                ).toDouble()
                shadowRadius = 6.0
                // The screen width minus both horizontal paddings. On a 1080 px screen at density
                // 3, 11.5 dp is 34.5 px, giving 1080 - 69 = 1011.
                limitWidth = DisplayUtils.getScreenWidth(context) - horizontalPadding * 2
                highlightShadowWidth = DisplayUtils.dpToPxInt(
                    context, 3
                ).toDouble()
                // A visible shadow is used only for black text on a white background; every other
                // pairing gets the fully transparent "#00000000".
                shadowColorString = if (
                    fontColor == ResourceUtils.getColor(ColorRes2.uieditor_text_color_black) &&
                    vm.backgroundColorId == ResourceUtils.getColor(ColorRes2.uieditor_color_white)
                ) {
                    ColorUtils.formatColor(1073741824)
                } else {
                    "#00000000"
                }
                // The background colour is sent only for highlighted text.
                if (vm.isHighLight) textBgColorString = ColorUtils.formatColor(
                    vm.backgroundColorId
                )
                val fontModel = FontPickerHelper.getFontModel(vm.fontId)
                if (fontModel != null) {
                    fontPath = fontModel.fontPath
                    fakeBold = fontModel.fakeBold
                }
            }
        }
        // The order matters. The info is sent first, and the editable view is hidden on the UI
        // executor unless a touch is down. The map is filled before updateStickerEntity, because
        // getExtraInfoById reads the map to give the compressed entity this same extra info.
        callback.onRenderInfoChanged(renderInfo)
        MediaLog.logDebug(TAG, "addStickerForPlayerWithTimeLine : isStickerTouchDown  = $isStickerTouchDown")
        if (!isStickerTouchDown) TaskExecutor2.getInstance().post { vm.component.hide(true) }
        renderInfoMap[vm.objectId] = renderInfo
        MediaLog.logDebug(
            TAG,
            "addStickerForPlayerWithTimeLine : stickerVm.objectId = " + vm.objectId + " hidden = " + isStickerTouchDown
        )
        updateStickerEntity(vm)
    }

    /**
     * Maps an image sticker's URL to the cover file already generated for it, so other stickers
     * with that URL reuse the file instead of rendering their view again.
     */
    private val urlToPathMap = ConcurrentHashMap<String, String>()

    /**
     * Tries three cover sources in order: a path already mapped for the image URL, an existing
     * file at coverCachePath, and finally a PNG rendered from the sticker view's drawing cache
     * into the compose temp directory. Each success stores the entity in stickerCompressEntities.
     * When callback is true, onCoverPathReady is posted through TaskExecutor2. This method runs on
     * the executor when called from prepareStickerCover and on the calling thread when called from
     * updateStickerEntity.
     */
    private fun generateStickerCover(vm: StickerVm, callback: Boolean): StickerCompressEntity? {
        ensureExecutor()
        if (vm is ImageStickerVm && TextUtils.isEmpty(vm.url).not() && urlToPathMap.containsKey(vm.url)) {
            val entity = createCompressEntity(vm, urlToPathMap[vm.url])
            stickerCompressEntities[vm] = entity
            if (callback) {
                TaskExecutor2.getInstance().post {
                    val path = urlToPathMap[vm.url]
                    if (path != null) {
                        onCoverPathReady(vm, path)
                    }
                }
            }
            return entity
        }
        if (!TextUtils.isEmpty(vm.coverCachePath) && File(vm.coverCachePath).exists()) {
            val compressEntity = createCompressEntity(vm, vm.coverCachePath)
            stickerCompressEntities[vm] = compressEntity
            if (callback) {
                TaskExecutor2.getInstance().post {
                    onCoverPathReady(
                        vm, vm.coverCachePath
                    )
                }
            }
            return compressEntity
        }
        val view = vm.getStickerView()
        var os: FileOutputStream? = null
        val file: File
        // Discards any earlier drawing cache so that the bitmap built in the try block reflects
        // the view's current content.
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        // The name is the objectId without dashes plus "_mask.png", so "a-b-c" gives
        // "abc_mask.png". Regenerating the same sticker therefore overwrites one file, since the
        // stream opens without append. A random UUID name is used only when objectId is empty.
        val fileName = UUID.randomUUID().toString().replace("-", "") + "_mask.png"
        var resultFileName = fileName
        if (TextUtils.isEmpty(vm.objectId).not()) resultFileName = vm.objectId.replace("-", "") + "_mask.png"
        val file1 = MediaPathUtil.getTmpDirPath(view.context, composeId)
        val dstFilePath = File(file1, resultFileName).path
        file = File(dstFilePath)
        var compressEntity: StickerCompressEntity? = null
        try {
            os = FileOutputStream(file, false)
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val bmp = view.drawingCache
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os)
                os.flush()
                // Only a non-empty written file counts as a cover. Otherwise compressEntity stays
                // null, nothing is cached and no callback is posted.
                if (file.exists() && file.length() > 0) {
                    compressEntity = createCompressEntity(vm, dstFilePath)
                    stickerCompressEntities[vm] = compressEntity
                    vm.coverCachePath = dstFilePath
                    // The mapping is recorded for later image stickers with the same URL, which
                    // then take the first branch of this method.
                    if (vm is ImageStickerVm && vm.url.isNullOrEmpty().not()) urlToPathMap[vm.url] = dstFilePath
                }
            }
            if (callback && compressEntity != null) TaskExecutor2.getInstance().post { onCoverPathReady(vm, dstFilePath) }
        } catch (e: Exception) {
            // On any exception the partial file is deleted and null is returned; the stream is
            // still closed in finally.
            e.printStackTrace()
            if (file.exists()) file.delete()
        } finally {
            IoUtils.closeQuietly(os)
        }
        return compressEntity
    }


    /**
     * Text needs no cover file, so the path is empty and the text is drawn from the extra-info
     * fields filled in addStickerToPlayer.
     */
    private fun addTextSticker(textEditInfo: TextEditInfo) {
        addStickerToPlayer(textEditInfo, "")
    }

    /**
     * Does nothing until addStickerToPlayer has registered a render info for this sticker. It then
     * re-sends that info with actionType 1, the current rect and z-order, and the requested hidden
     * state.
     */
    fun setStickerHidden(stickerVm: StickerVm, hidden: Boolean) {
        val renderInfo = renderInfoMap[stickerVm.objectId] ?: return
        renderInfo.getExtraInfo().run {
            actionType = 1
            rectInfo = stickerVm.rectInfo
            this.hidden = hidden
            stickerIndex = stickerVm.tranZ.toInt()
        }
        MediaLog.logDebug(
            TAG,
            "changeStickerVisibleState : stickerVm.objectId = " + stickerVm.objectId + " hidden = " + hidden
        )

        callback.onRenderInfoChanged(renderInfo)
    }

    fun reportStickerPanelShow() {
        EventReporter.getInstance().apply {
            reportSubtitle(
                MediaPageHelper.parseIntSafe(userId),
                "video_edit_page",
                MediaPageHelper.getPrePageTag(
                    composeId, source
                ),
                composeId,
                "sticker"
            )
        }
    }

    /**
     * Copies the registered trim onto the compressed entity. Start and end are left unchanged when
     * no trim is registered, or when the cache entity, its render entity or the compressed entity
     * is missing. With needCallback, callback.onRenderInfoChanged(null) fires whenever the render
     * entity and compressed entity exist, even if there is no trim.
     */
    fun applyTrimTime(  stickerCompressEntity: StickerCompressEntity?,
                        stickerVm: StickerVm?,
                        keepStickerDuration: Boolean,
                        needCallback: Boolean = false) {
        val mediaEntity = EditPageDataCache.getInstance().getEntity(composeId) ?: return
        if (stickerVm == null) return

        val videoDuration = mediaEntity.videoMillisecondDuration

        if (mediaEntity.mediaRenderEntity != null && stickerCompressEntity != null) {

            if (stickerDurationParams.containsKey(stickerVm)) {
                val trimParams = stickerDurationParams[stickerVm]

                if (trimParams != null) {
                    stickerCompressEntity.renriNoParams = trimParams

                    // When the trim overlaps the video, it is clamped to it; with a 10000 ms
                    // video, -500..12000 becomes 0..10000. keepStickerDuration, or a range fully
                    // outside the video, keeps the raw values.
                    if (!keepStickerDuration && trimParams.chooseLeftTime <= videoDuration && trimParams.chooseRightTime >= 0) {
                        stickerCompressEntity.startTime = trimParams.chooseLeftTime.coerceAtLeast(0)
                        stickerCompressEntity.endTime = trimParams.chooseRightTime.coerceAtMost(videoDuration)
                    } else {
                        stickerCompressEntity.startTime = trimParams.chooseLeftTime
                        stickerCompressEntity.endTime = trimParams.chooseRightTime
                    }
                } else {
                    // Reached only when the map holds the key with a null value; the sticker then
                    // spans the whole video.
                    stickerCompressEntity.startTime = 0
                    stickerCompressEntity.endTime = videoDuration
                }
            }

            if (needCallback) {
                callback.onRenderInfoChanged(null)
            }
        }
    }

    fun enableStickerTip(stickerVm: StickerVm): Boolean {
        val context: Context = SysaLiaSupportLibrary.get().applicationContext
        if (stickerVm.type == StickerType.Text.code) {
            if (!MagicPrefs.isTextStickerTipShown(context, userId)) {
                MagicPrefs.setTextStickerTipShown(context, true, userId)
                MediaLog.logDebug(TAG, "enableStickerTipShow : enableTextStickerTipShow = true ")
                return true
            }
        } else {
            if (!MagicPrefs.isStickerTipShown(context, userId)) {
                MagicPrefs.setStickerTipShown(context, true, userId)
                MediaLog.logDebug(TAG, "enableStickerTipShow : enableStickerTipShow = true")
                return true
            }
        }
        MediaLog.logDebug(TAG, "enableStickerTipShow : enableStickerTipShow = false")
        return false
    }

    /**
     * Creates the extra info on first use, so callers can set its fields without null checks.
     */
    private fun CoordinateRenderInfo.getExtraInfo(): SSZCrossPlatformExtraInfo {
        if (extraInfo == null) {
            extraInfo = SSZCrossPlatformExtraInfo()
        }
        return extraInfo!!
    }

    /**
     * Replaces the sticker list and all trims with those in the message. Every trim is cleared
     * first, so if the message has no trim list, no sticker keeps a trim. Each listed sticker
     * takes the interaction counts of the instance it replaces in the controller, then is removed
     * and added again. isCreateText is turned on whenever the list is non-empty.
     */
    fun onStickerListUpdated(msg: StickerDurationConfig) {
        val list = msg.stickers
        stickerDurationParams.clear()
        var stickers: MutableList<StickerVm> = mutableListOf()
        if (list.isNullOrEmpty().not()) {
            stickers = list as MutableList<StickerVm>
            isCreateText = true
            for (vm in stickers) {
                vm.controlVisibile = false
                val stickerVm = stickerInstance.replaceSticker(vm)
                if (stickerVm != null) {
                    vm.resizeTime = stickerVm.resizeTime
                    vm.moveTime = stickerVm.moveTime
                    vm.rotateTime = stickerVm.rotateTime
                }
                // This is the same flag handleTextEdit sets to true only for a new text; here it
                // stays false for stickers that are being restored.
                vm.needAccumulate = false
                stickerInstance.removeSticker(vm)
                stickerInstance.addSticker(vm)
            }
        }

        val mediaEntity = EditPageDataCache.getInstance().getEntity(composeId)
        val trackModel = mediaEntity?.mediaRenderEntity
        val trimConfigArray = msg.trimParams ?: return
        for (stickerDurationParam in trimConfigArray) {
            val vm = stickerDurationParam.stickerVm
            val trimVideoParams = stickerDurationParam.trimVideoParams
            // Trims apply to the instance the controller reports from replaceSticker; entries
            // whose sticker it does not return are skipped.
            val stickerVm = stickerInstance.replaceSticker(vm)
            if (stickerVm != null) {
                if (trimVideoParams != null) {
                    stickerDurationParams[stickerVm] = trimVideoParams
                    updateStickerRange(
                        stickerVm, trimVideoParams.chooseLeftTime, trimVideoParams.chooseRightTime
                    )
                } else updateStickerRange(stickerVm, 0, getVideoDuration())

                // Only the first entity holding the same sticker is updated, and the callback sent
                // from applyTrimTime is what notifies the player of the new range set just above.
                if (trackModel != null) {
                    val entityList = trackModel.stickerCompressEntityList
                    for (entity in entityList) {
                        if (stickerVm == entity.stickerVm) {
                            applyTrimTime(entity, stickerVm, false, true)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one entry per controller sticker, in the controller's order, with a null trim where
     * none is registered; it returns an empty list when there are no stickers.
     */
    fun getStickerDurationParams(): List<SSZMediaStickerDurationParam> {
        val stickers = stickerInstance.stickers
        val result: MutableList<SSZMediaStickerDurationParam> = ArrayList()
        if (stickers.isNullOrEmpty()) {
            return result
        }
        for (vm in stickers) {
            var trimVideoParams: TrimVideoParams? = null
            if (stickerDurationParams.containsKey(vm)) {
                trimVideoParams = stickerDurationParams[vm]
            }
            result.add(SSZMediaStickerDurationParam(vm, trimVideoParams))
        }
        return result
    }

    /**
     * Edits the stored render info in place without calling the callback, and does nothing if the
     * sticker was never added to the player. In onStickerListUpdated the notification comes from
     * the following applyTrimTime call.
     */
    private fun updateStickerRange(
        vm: StickerVm,
        startTimeMillSecond: Long,
        endTimeMillSecond: Long,
        hidden: Boolean = false
    ) {
        val renderInfo = renderInfoMap[vm.objectId] ?: return
        renderInfo.startMs = startTimeMillSecond
        renderInfo.endMs = endTimeMillSecond
        renderInfo.getExtraInfo().run {
            actionType = 1
            rectInfo = vm.rectInfo
            this.hidden = hidden
        }
        MediaLog.logDebug(
            TAG,
            "updateStickerRange: stickerVm.objectId = " + vm.objectId + ";start = " + startTimeMillSecond + ";end = " + endTimeMillSecond + ";hidden =" + hidden
        )
    }

    /**
     * Unlike getExtraInfo, this does not create an extra info; it returns null when the render
     * info or its extra info is missing.
     */
    private fun getExtraInfoById(objectId: String): SSZCrossPlatformExtraInfo? {
        val roundAbleInfo = renderInfoMap[objectId]
        return roundAbleInfo?.extraInfo
    }

    /**
     * Stores the container and centre-view layout in EditPageDataCache under composeId.
     */
    fun updateStickerLayout(containerWidth: Int, containerHeight: Int, containerLeftMargin: Int, containerTopMargin: Int, centerViewWidth: Int, centerViewHeight: Int) {
        val uiInfo = MediaPickLayerMsg(containerWidth, containerHeight, containerLeftMargin, containerTopMargin, centerViewWidth, centerViewHeight)
        MediaLog.logDebug(TAG, "updateStickerRelatedUIInfo : containerWidth  = $containerWidth ; containerHeight = $containerHeight")

        EditPageDataCache.getInstance().putPickLayerMsg(composeId, uiInfo)
    }


    /**
     * Performs a blocking OkHttp call, so it must run off the Android main thread. The response
     * may be served from cache for 10 s when LowResFlags is enabled, otherwise for 7200 s. An
     * empty parse or an unknown host falls back to getLocalIcons; any other error gives an empty
     * list. It returns null only for an empty URL.
     */
    fun getNetIcons(url: String): ArrayList<Icon>? {
        if (TextUtils.isEmpty(url)) return null
        var listData: ArrayList<Icon>? = null
        try {
            val okHttpClient: OkHttpClient = AppRuntimeConfig.getInstance().getNetworkConfig().client
            val request: Request.Builder = Request.Builder()
            request.url(url)

            val cacheControl =
                CacheControl.Builder()
            if (LowResFlags.enabled) {
                cacheControl.maxAge(10, TimeUnit.SECONDS)
            } else {
                cacheControl.maxAge(7200, TimeUnit.SECONDS)
            }
            request.cacheControl(cacheControl.build())
            val response: Response = okHttpClient.newCall(request.build()).execute()
            listData = parseIcons(response)

            if (listData == null || listData.size <= 0) {
                listData = getLocalIcons(url)
            }
        } catch (e: UnknownHostException) {
            listData = getLocalIcons(url)
        } catch (ex: Throwable) {
            MediaLog.logVerbose(TAG, "getImageStickerFromNet error " + Log.getStackTraceString(ex))
            listData = ArrayList()
        }
        return listData
    }

    /**
     * Repeats the request without a cache-control header. It never returns null: a failure or an
     * empty parse yields an empty list.
     */
    private fun getLocalIcons(url: String): ArrayList<Icon> {
        var listData: ArrayList<Icon>? = null
        try {
            val okHttpClient: OkHttpClient = AppRuntimeConfig.getInstance().getNetworkConfig().client
            val request: Request.Builder = Request.Builder()
            request.url(url)
            val response: Response = okHttpClient.newCall(request.build()).execute()
            listData = parseIcons(response)
            if (listData == null || listData.size == 0) {
                listData = ArrayList()
            }
        } catch (ex: Throwable) {
            MediaLog.logVerbose(TAG, "getLocalData error " + Log.getStackTraceString(ex))
            listData = ArrayList()
        }
        return listData
    }

    /**
     * Accepts only a body of the form {"code":0,"data":{"list":[...]}} with a non-empty list; any
     * other shape gives null. Malformed JSON throws and is caught by the caller. body.string()
     * consumes the body, so it can be read only once.
     */
    private fun parseIcons(response: Response): ArrayList<Icon>? {
        val body = response.body
        if (body != null) {
            val jsonIcons: String = body.string()
            if (TextUtils.isEmpty(jsonIcons).not()) {
                val jsonObj = JSONObject(jsonIcons)
                if (jsonObj.has("code") && jsonObj.getInt(
                        "code"
                    ) == 0
                ) {
                    val dataObj = jsonObj.optJSONObject("data")
                    if (dataObj != null) {
                        val listData = dataObj.optJSONArray("list")
                        if (listData != null && listData.length() > 0) {
                            val gson = Gson()
                            // The TypeToken subclass preserves the ArrayList<Icon?> element type,
                            // which Gson needs to build Icon objects rather than maps.
                            val iconsTypeToken = IconListTypeToken().type
                            return gson.fromJson(listData.toString(), iconsTypeToken)
                        }
                    }
                }
            }
        }
        return null
    }

    @Keep
    inner class Icon {
        var id: String? = null
        var type: String? = null
        var url: String? = null
    }

    /**
     * Returns {start, end} from the trim range. Without a trim, start is 0 and end stays -1.
     */
    private fun getPlayRange(targetVm: StickerVm): LongArray {
        val params = stickerDurationParams[targetVm]
        var startTimeMillis: Long = 0
        var endTimeMillis: Long = -1
        if (params != null) {
            startTimeMillis = params.chooseLeftTime
            endTimeMillis = params.chooseRightTime
        }
        MediaLog.logDebug(
            TAG,
            "getPlayRange : startTimeMillis = $startTimeMillis ; endTimeMillis = $endTimeMillis"
        )
        return longArrayOf(startTimeMillis, endTimeMillis)
    }

    /**
     * Reuses the entity for this sticker already in the cached render entity's list, keeping its
     * fields and ignoring path; if several match, the last one wins. Otherwise it creates a new
     * entity with path, or "" when path is null.
     */
    fun createCompressEntity(stickerVm: StickerVm, path: String?): StickerCompressEntity {
        var entity: StickerCompressEntity? = null
        val trackModel = EditPageDataCache.getInstance().getEntity(composeId)?.mediaRenderEntity
        if (trackModel != null) {
            val entityList = trackModel.stickerCompressEntityList
            if (entityList != null) {
                for (e in entityList) {
                    if (stickerVm.equals(e.stickerVm)) {
                        entity = e
                    }
                }
            }
        }
        if (entity == null) entity = StickerCompressEntity(path ?: "")
        return entity
    }

    fun notifyEditPageStart() {
        tracker.trackStickerPanelImpression(
            composeId,
            editMode
        )
    }

    fun notifyEditPageEnd() {
        tracker.trackEditPanelCloseClick(
            composeId,
            editMode
        )
    }

    fun reportStickerClick(stickerId: String, position: Int) {
        tracker.trackStickerPanelClick(
            composeId,
            stickerId,
            position,
            editMode
        )
    }

    fun reportStickerExposure(stickerId: String, position: Int) {
        tracker.trackStickerImpression(
            composeId,
            stickerId,
            position,
            editMode
        )
    }

    /**
     * Returns -1 when no cache entity exists for composeId. reportStickerEvent and
     * onStickerListUpdated use this value as an end time.
     */
    fun getVideoDuration() : Long =
        EditPageDataCache.getInstance().getEntity(composeId)?.videoMillisecondDuration ?: -1

}
