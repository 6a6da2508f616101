/*
 * Backs the video edit page by reading and writing the per-job edit state that EditPageDataCache
 * holds under jobId. It pushes that state into an optional SSZBusinessVideoPlayer as the playlist,
 * effect chain, background audio, voiceovers and track volumes. It drives the UI through LiveData
 * for menu entries, panel visibility, loading and cover path. Menu entries are found by numeric id
 * in menuArray and changed in place before being emitted, so observers receive the same object
 * that changed. Volume getters turn cached attributes into a 0–100 scale, and record/report pairs
 * compare snapshots with current values so analytics go out only on change.
 */
package com.dalveren.sz.sysalia.editpage

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media3.AudioSegment
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.AdaptRegion
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaPageToolTrack
import com.dalveren.sz.sysalia.data.SSZMultiVideoToolTrack
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZMenuEntity
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import app.sysalia.convert.MultDataConverter
import app.detect.task.BaseDetectTask
import app.featureflags.FeatureFlags
import app.calrolio.CompressCallback
import app.calrolio.MultipleEditCompressAction
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import quaderio.EditPageModelFactory
import org.greenrobot.eventbus.EventBus
import events.EffectSavedEvent
import ids.DrawableRes
import ids.StringRes
import edit.addElement
import edit.addNumber
import edit.addString
import json.addBoolean
import json.addElement
import json.addNumber
import json.addString
import app.log3.MediaLog
import app.ids3.MediaConfigUtil
import aac.MediaFileUtils
import app.menu.MenuDataInitializer
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModel
import resources.ResourceUtils
import snapshot.SnapshotComponent
import app.ui2.ToastUtils
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTimeRecorder
import app.media.tracking.MediaTracker
import app.media.tracking.Tracker
import java.util.HashSet

@Keep
class SSZEditPageViewModel(subPageName: String, globalConfig: SSZMediaGlobalConfig) :
    SubPageViewModel(subPageName, globalConfig) {

    companion object {

        private const val TAG = "SSZEditPageViewModel"
    }

    /**
     * Fixed at 1 and passed as the page index to the tracking calls; getPageIndex returns it
     * unchanged.
     */
    private val pageIndex = 1

    private val biTrack: Tracker

    /**
     * Built once from the global config. Entries are matched by id in this class (1 sound, 7
     * music, 10 voice effect, 100 volume) and their fields are changed in place, so the list never
     * changes but its entries do.
     */
    private val menuArray: List<SSZMenuEntity>

    /**
     * Holds the single menu entry that last changed (icon, text or usable flag), or null before
     * any change. A lookup that finds no entry with the wanted id also emits null.
     */
    private val _menuState: MutableLiveData<SSZMenuEntity?> = MutableLiveData(null)
    val menuState: LiveData<SSZMenuEntity?>
        get() = _menuState

    /**
     * Panel codes: -1 initial, 0 menu shown, 1 menu hidden, 2 voice effect, 3 music, 4 text, 5
     * sticker, 6 stitch volume, 7 duet volume, 8 current panel hidden. Every setter uses value,
     * and LiveData only accepts that on the main thread.
     */
    private val _visibleState = MutableLiveData<Int>(-1)
    val visibleState: LiveData<Int> = _visibleState

    /**
     * Every player call uses ?., so while this is null, changes reach only the cache and this
     * class does not replay them later by itself. updateAllEffect, updateTrim, updateVoiceOver and
     * musicSelected can push the cached state again.
     */
    var player: SSZBusinessVideoPlayer? = null
    var videoWidth = 0
    var videoHeight = 0
    val uploadBtnContent: String

    private val _loadingState: MutableLiveData<Boolean> = MutableLiveData(false)
    var loadingState: LiveData<Boolean> = _loadingState

    /**
     * Read only in reportByAction and cancelled in onCleared; while it is null the playback-state
     * report is skipped.
     */
    private var detectTask: BaseDetectTask<*>? = null
    var adaptRegion: AdaptRegion? = null

    /**
     * Holds the latest snapshot file path, written with postValue from the snapshot listener and
     * exposed only through getCoverUpdateState.
     */
    private val _coverUpdateState = MutableLiveData<String>("")
    private val coverUpdateState: LiveData<String> = _coverUpdateState
    private var snapshotComponent: SnapshotComponent? = null

    /**
     * When true, the original, stitch and duet volume getters return 0 whatever the cached
     * attribute says; getMusicVolume does not check it.
     */
    private var soundMute: Boolean = false

    var enableDeleteFile: Boolean? = null
    var hasResourceChange: Boolean = false

    /**
     * Reads the post button text, menu list and tracker once from the constructor config.
     */
    init {
        uploadBtnContent = globalConfig.editConfig.postButtonTxt
        menuArray = MenuDataInitializer.buildMenuList(globalConfig)
        biTrack = MediaTracker.getTrackingClient()
    }

    /**
     * A missing cache entity counts as no music, so tracking calls send false in that case.
     */
    private fun hasMusic(): Boolean {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        return if (entity != null) {
            entity.musicInfo != null
        } else false
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    /**
     * The first pass skips the magic, trim and voiceover reports because isClickBack is true. The
     * give-up confirm that follows sends its own event and then the full pass with back_confirm,
     * so closing runs two action passes.
     */
    fun doClosePage() {
        reportByAction("back", true)
        reportEditGiveUpConfirm()
    }

    /**
     * Shows loading before the action starts; from then on onResultChanged owns the loading flag,
     * and onFinished only adds a toast when the result is false. Both callbacks write
     * _loadingState.value, so they have to arrive on the main thread.
     */
    fun doCompress() {
        _loadingState.value = true
        MultipleEditCompressAction(jobId, object : CompressCallback {
            override fun onFinished(value: Boolean) {
                MediaLog.logDebug(TAG, "doCompress: onResult = $value")
                if (!value) {
                    ToastUtils.showShortToast(
                        SysaLiaSupportLibrary.get().applicationContext,
                        ResourceUtils.getString(StringRes.compress_failed)
                    )
                }
            }

            override fun onResultChanged(value: Boolean) {
                _loadingState.value = value
            }
        }).execute()
        MediaLog.logDebug(TAG, "doCompress: 开始执行压缩任务")
    }

    /**
     * Flips the flag through updateSoundMenu first, so the cached attribute receives the new
     * value. Example: false becomes true, the icon turns muted, the audio attribute is muted and
     * true is returned. EffectSavedEvent is posted even when there is no cache entity.
     */
    fun switchSoundMute(): Boolean {
        updateSoundMenu(!soundMute)
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val attribute = entity?.audioAttribute
        attribute?.setMute(soundMute)

        EventBus.getDefault()
            .post(EffectSavedEvent())

        return soundMute
    }

    /**
     * Every click sends a function-button impression, then an id-specific event; ids not listed
     * here send only the impression. Id 1 passes the current soundMute where the other branches
     * pass true, and id 5 passes a literal 1 that equals pageIndex.
     */
    fun trackMenuClick(menuEntity: SSZMenuEntity) {
        MediaLog.logDebug(TAG, "trackMenuClick: Menu name = " + menuEntity.text)
        val label = MediaPageHelper.getPrePageTag(jobId, subPageName)
        EventReporter.getInstance().reportFunctionButtonImpression(
            MediaPageHelper.parseIntSafe(businessId),
            "video_edit_page",
            label,
            jobId,
            menuEntity.funcName
        )
        when (menuEntity.id) {
            1 -> {
                MediaTracker.getTrackingClient().trackEditToolClick(
                    jobId,
                    "video",
                    menuEntity.id,
                    soundMute,
                    hasMusic(),
                    pageIndex
                )
            }

            2 -> {
                EventReporter.getInstance().reportSpeedChange(
                    businessId,
                    "video_edit_page",
                    label,
                    jobId,
                    "video",
                    menuEntity.id,
                    true,
                    hasMusic(),
                    pageIndex
                )
            }

            3 -> {
                EventReporter.getInstance().reportAlbum(
                    businessId,
                    "video_edit_page",
                    label,
                    jobId,
                    "video",
                    menuEntity.id,
                    true,
                    hasMusic(),
                    pageIndex
                )
            }

            100 -> {
                EventReporter.getInstance().reportMosaic(
                    MediaPageHelper.parseIntSafe(businessId),
                    "video_edit_page",
                    label,
                    jobId
                )
            }

            5 -> {
                EventReporter.getInstance().reportBeauty(
                    businessId,
                    "video_edit_page",
                    label,
                    jobId,
                    "video",
                    menuEntity.id,
                    true,
                    hasMusic(),
                    1
                )
            }

            6 -> {
                EventReporter.getInstance().reportError(
                    businessId,
                    "video_edit_page",
                    label,
                    jobId,
                    "video",
                    menuEntity.id,
                    true,
                    hasMusic(),
                    pageIndex
                )
            }

            7 -> {
                EventReporter.getInstance().reportVideoSession(
                    jobId,
                    pageIndex,
                    businessId,
                    "video_edit_page",
                    label,
                    jobId,
                    menuEntity.id,
                    true,
                    hasMusic()
                )
            }

            8 -> {
                biTrack.trackEditToolClick(
                    jobId,
                    "video",
                    menuEntity.id,
                    true,
                    hasMusic(),
                    pageIndex
                )
            }

            // Reports "1" when any transition effect exists and "0" for a null or empty list, plus
            // the joined effect ids checked against the full 0..duration range from
            // generateTrimVideoParams.
            9 -> {
                val entity = EditPageDataCache.getInstance().getEntity(jobId)
                val paramList = entity?.transitionEffectList
                EventReporter.getInstance().reportStoryboard(
                    businessId,
                    "video_edit_page",
                    label,
                    jobId,
                    "click_effect_button",
                    if (paramList != null && paramList.size != 0) "1" else "0",
                    TransitionEffectUtils.joinEffectIds(paramList, generateTrimVideoParams())
                )
            }

            10 -> {
                EventReporter.getInstance().reportVoiceEffect(
                    MediaPageHelper.parseIntSafe(businessId),
                    "video_edit_page",
                    label,
                    jobId,
                    "video",
                    menuEntity.id,
                    true,
                    hasMusic(),
                    pageIndex
                )
            }
        }
    }

    /**
     * Snapshots volumes when a volume panel opens so reportVolumeChanged can tell whether anything
     * moved. Type 1 records stitch, type 2 records duet, and any other type records only the
     * original volume. All values use the 0–100 scale of the getters.
     */
    fun recordVolumePanelValue(type: Int) {
        curOriginRate = getOriginalVolume()
        when (type) {
            1 -> {
                curStitchRate = getStitchVolume()
            }
            2 -> {
                curDuetRate = getDuetVolume()
            }
        }
    }

    /**
     * Each report runs only when that audio has loudness above -96, and each returns early when
     * neither the original nor its own volume differs from the snapshot.
     */
    fun reportVolumeChanged() {
        if (hasStitchVolume()) {
            reportStitchVolume()
        }
        if (hasDuetVolume()) {
            reportDuetVolume()
        }
    }

    private var curStitchRate = 0F
    /**
     * Sends -1 in the duet slot and an empty video id. Example: snapshot origin 100 and stitch 50
     * with current stitch 80 sends (100, 80, -1, ""). toInt truncates, so 79.9 is sent as 79, and
     * the snapshot fields are left as they were.
     */
    private fun reportStitchVolume() {

        if (curOriginRate == getOriginalVolume() && curStitchRate == getStitchVolume()) {
            return
        }

        val businessId = MediaPageHelper.parseIntSafe(businessId)
        EventReporter.getInstance().reportPipelineStep(
            businessId,
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            getOriginalVolume().toInt(),
            getStitchVolume().toInt(),
            -1,
            ""
        )
    }

    private var curDuetRate = 0F
    /**
     * Mirrors the stitch report with -1 in the stitch slot and the duet video id, which is empty
     * when there is no duet entity.
     */
    private fun reportDuetVolume() {

        if (curOriginRate == getOriginalVolume() && curDuetRate == getDuetVolume()) {
            return
        }

        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val duetEntity = entity?.mediaDuetEntity
        val videoId = duetEntity?.videoId ?: ""
        EventReporter.getInstance().reportPipelineStep(
            MediaPageHelper.parseIntSafe(businessId),
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            getOriginalVolume().toInt(),
            -1,
            getDuetVolume().toInt(),
            videoId
        )
    }

    private var curOriginRate = 0F
    private var curMusicRate = 0F
    /**
     * Returns unless the original or music volume differs from the snapshot, then stores the new
     * values so a repeat call with no change sends nothing. Without selected music the music value
     * is forced to 0 before sending: origin 80 with bgm attribute 0.5 and no music sends "80.0"
     * and "0.0", both as Float strings.
     */
    fun reportSwitchVolumeScore() {

        if (!(curOriginRate != getOriginalVolume() || curMusicRate != getMusicVolume())) {
            return
        }

        curOriginRate = getOriginalVolume()
        curMusicRate = getMusicVolume()

        if (!hasMusic()) {
            curMusicRate = 0f
        }

        EventReporter.getInstance().reportVolume(
            jobId, pageIndex,
            businessId,
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            curOriginRate.toString(),
            curMusicRate.toString()
        )
    }

    /**
     * Sends the music id, title, author id, rank and a tab type derived from isLocalMusic; the
     * fifth argument is always an empty string.
     */
    fun reportMusicCutClick(musicInfo: MusicInfo) {
        EventReporter.getInstance().reportMaskEdit(
            businessId,
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            "",
            musicInfo.musicId,
            musicInfo.title,
            MediaPageHelper.getMusicAuthorId(musicInfo),
            musicInfo.rank.toString(),
            MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic)
        )
    }

    /**
     * Runs the full action pass with upload_click before the upload event.
     * getProcessMediaJson(true) leaves out tools_used and caps an untrimmed duration at the album
     * maximum.
     */
    fun reportEditUpload() {
        reportByAction("upload_click")
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val toolUsage = entity?.mediaToolUsage
        val template = toolUsage?.template
        val templateId = template?.templateId ?: ""
        biTrack.trackUploadClick(
            jobId,
            "save_local",
            getProcessMediaJson(true),
            templateId,
            pageIndex,
            entity?.fromSource ?: ""
        )
    }

    /**
     * With isClickBack false it reports a magic change only when the effect has a uuid, always
     * reports the trim duration, and reports voiceover segments only when a cache entity exists.
     * The playback-state report runs in both modes, but only once detectTask is set and finished.
     */
    private fun reportByAction(actionType: String, isClickBack: Boolean = false) {
        if (!isClickBack) {
            val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
                jobId
            )
            val magicEffectEntity = editPageDataEntity?.magicEffectEntity
            if (!TextUtils.isEmpty(magicEffectEntity?.uuid)) {
                biTrack.trackMagicChangedAction(
                    jobId,
                    "video",
                    magicEffectEntity?.uuid,
                    actionType,
                    pageIndex
                )
            }
            biTrack.trackTrimChangedAction(
                jobId,
                actionType,
                1,
                getVideoMsDuration().toInt(),
                pageIndex
            )

            val entity = EditPageDataCache.getInstance().getEntity(
                jobId
            )
            if (entity != null) {
                biTrack.trackVoiceoverChanged(
                    jobId,
                    actionType,
                    entity.videoMillisecondDuration.toInt(),
                    pageIndex,
                    getVoiceOverSegments(),
                    entity.audioAttribute.isKeepVideoSound
                )
            }
        }
        val task = detectTask ?: return
        if (!task.isFinished()) {
            return
        }
        EventReporter.getInstance().reportPlaybackState(
            MediaPageHelper.getJobBusinessId(jobId),
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            "video",
            actionType,
            jobId,
            pageIndex,
            task.formatTrackingValues(),
            true
        )
    }

    /**
     * in_video is true when a segment overlaps [0, duration). With duration 10000, 9000–12000 is
     * true, 11000–12000 is false, and any segment ending at 0 is false. A missing entity gives an
     * empty array.
     */
    private fun getVoiceOverSegments(): JsonArray {
        val editTools = JsonArray()
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        ) ?: return editTools
        val voiceoverList = entity.voiceoverList
        for (data in voiceoverList) {
            val jsonObject = JsonObject()
            jsonObject.addNumber("start_time", data.startMillTime)
            jsonObject.addNumber("end_time", data.endMillTime)
            jsonObject.addBoolean(
                "in_video",
                data.endMillTime > 0 && data.startMillTime < entity.videoMillisecondDuration
            )
            editTools.addElement(jsonObject)
        }
        return editTools
    }

    /**
     * Collects tool codes in check order: 1 muted, 2 trimmed, 3 magic effect with a uuid, 7 music
     * whose fromSource is media_edit, then 6 and 5 from stickers. musicSelected sets media_edit
     * when fromSource is empty, so most music picked on this page counts as 7.
     */
    private fun getToolsUsed(): JsonArray {
        val editTools = JsonArray()

        if (soundMute) {
            editTools.addNumber(1)
        }
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )

        if (entity?.isTrim == true) {
            editTools.addNumber(2)
        }
        val magicEffectEntity = entity?.magicEffectEntity
        if (!TextUtils.isEmpty(magicEffectEntity?.uuid)) {
            editTools.addNumber(3)
        }
        val musicInfo = getSelectedMusic()
        if (!TextUtils.isEmpty(musicInfo?.fromSource) && "media_edit" == musicInfo?.fromSource) {
            editTools.addNumber(7)
        }
        val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val mediaRenderEntity = editPageDataEntity?.mediaRenderEntity
        var hasSticker = 0
        var hasText = 0
        // The first entity with non-empty text adds 6, and every other entity goes to the else
        // branch, which adds 5 once. Example: [text, plain] gives 6 then 5, [plain] gives only 5,
        // and a null list adds nothing.
        mediaRenderEntity?.stickerCompressEntityList?.forEach {
            if (!TextUtils.isEmpty(it.text) && hasText == 0) {
                hasText = 1
                editTools.addNumber(6)
            } else {
                if (0 == hasSticker) {
                    hasSticker = 1
                    editTools.addNumber(5)
                }
            }
        }
        return editTools
    }

    /**
     * Always a one-element array holding media_type and video_duration; tools_used is added only
     * for the non-upload events (give-up popup and confirm).
     */
    private fun getProcessMediaJson(isClickUpload: Boolean): JsonArray {
        val editTools = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addString("media_type", "video")
        jsonObject.addNumber("video_duration", getReportVideoDuration(isClickUpload))
        if (!isClickUpload) {
            jsonObject.addElement("tools_used", getToolsUsed())
        }
        editTools.addElement(jsonObject)
        return editTools
    }

    /**
     * Trimmed or auto-trimmed videos report the trimmed duration. Otherwise the original duration
     * is used, capped at albumConfig.maxDuration only on upload: original 70000 with max 60000
     * gives 60000 on upload and 70000 otherwise. A missing entity gives 0.
     */
    private fun getReportVideoDuration(isUpload: Boolean): Long {
        var videoDuration = 0L
        val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
            jobId
        ) ?: return 0
        if (editPageDataEntity.isTrim || editPageDataEntity.isAutoTrim) {
            videoDuration = editPageDataEntity.videoMillisecondDuration
        } else {
            videoDuration = if (editPageDataEntity.videoMillisecondOriginalDuration > globalConfig.albumConfig.maxDuration && isUpload) {
                globalConfig.albumConfig.maxDuration.toLong()
            } else {
                editPageDataEntity.videoMillisecondOriginalDuration
            }
        }
        MediaLog.logDebug(TAG, "getReportVideoDuration: videoDuration = $videoDuration")
        return videoDuration
    }

    fun reportEditGiveUpPopShow() {
        biTrack.trackGiveUpEditImpression(
            jobId,
            "save_local",
            getProcessMediaJson(false),
            pageIndex
        )
    }

    private fun reportEditGiveUpConfirm() {
        biTrack.trackGiveUpConfirmClick(
            jobId,
            "save_local",
            getProcessMediaJson(false),
            pageIndex
        )
        reportByAction("back_confirm")
    }

    fun reportEditGiveUpCancel() {
        biTrack.trackEditCancelClick(jobId, pageIndex)
        reportByAction("back_cancel")
    }

    /**
     * False whenever any link from the entity down to the magic info is null.
     */
    fun shouldShowGameScoreExitDialog(): Boolean {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        return entity?.mediaToolUsage?.camera?.magicInfo?.isMMCCoinGame ?: false
    }

    /**
     * Requires the edit-exit config switch and both feature flags. All three are read and logged
     * before they are combined, so each call queries both flags.
     */
    fun shouldShowSaveDraftBoxDialog(): Boolean {

        val isEditExitSave = globalConfig.draftBoxConfig.isEditExitSave
        val isDraftFeatureOn = FeatureFlags.isDraftFeatureOn()
        val isDraftSaveFeatureOn =
            FeatureFlags.isDraftSaveFeatureOn()
        MediaLog.logDebug(
            TAG,
            "shouldShowSaveDraftBoxDialog: isEditExitSave = $isEditExitSave " +
                    "isDraftFeatureOn = $isDraftFeatureOn " +
                    "isDraftSaveFeatureOn = $isDraftSaveFeatureOn"
        )

        return isEditExitSave && isDraftFeatureOn && isDraftSaveFeatureOn
    }

    fun reportBackClick() {
        biTrack.trackEditBackClick(jobId, "video", pageIndex)
    }

    fun initDetectKit() {
    }

    /**
     * Returns 0–100: muted gives 0 and no entity gives 100. Otherwise stitchVolume × 100 is
     * returned while video sound is kept (0.5 gives 50), and 0 when it is not.
     */
    fun getStitchVolume(): Float {
        if (soundMute) return 0f

        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        var stitchVolume = 100f

        if (audioAttribute != null) {
            MediaLog.logDebug(TAG, "getStitchVolume: stitchVolume = " + audioAttribute.stitchVolume)
            stitchVolume = if (audioAttribute.isKeepVideoSound) {
                audioAttribute.stitchVolume * 100
            } else {
                0f
            }
        }
        MediaLog.logDebug(TAG, "getStitchVolume: stitchVolume = default")

        return stitchVolume
    }

    /**
     * Same rules as getStitchVolume applied to originalVolume. The snapshot comparisons and
     * updateVoiceOver's division by 100 all rely on this scale.
     */
    fun getOriginalVolume(): Float {
        if (soundMute) return 0f

        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        var originalVolume = 100f

        if (audioAttribute != null) {
            MediaLog.logDebug(
                TAG,
                "getOriginalVolume: originalVolume = " + audioAttribute.originalVolume
            )
            MediaLog.logDebug(
                TAG,
                "getOriginalVolume: keepVideoSound = " + audioAttribute.isKeepVideoSound
            )
            originalVolume = if (audioAttribute.isKeepVideoSound) {
                audioAttribute.originalVolume * 100
            } else {
                0f
            }
        }
        MediaLog.logDebug(TAG, "getOriginalVolume: volume: $originalVolume")
        return originalVolume
    }

    /**
     * Muted gives 0 and no entity gives 100, but unlike the original and stitch getters, the
     * keep-video-sound flag is not checked: duetVolume 0.3 gives 30.
     */
    fun getDuetVolume(): Float {

        if (soundMute) return 0f

        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        var duetVolume = 100f

        if (audioAttribute != null) {
            MediaLog.logDebug(TAG, "getDuetVolume: duetVolume = " + audioAttribute.duetVolume)
            duetVolume = audioAttribute.duetVolume * 100
        } else {
            MediaLog.logDebug(TAG, "getDuetVolume: duetVolume = default")
        }

        return duetVolume
    }

    /**
     * Ignores both soundMute and keep-video-sound; bgmVolume 0.4 gives 40, and no entity gives
     * 100.
     */
    fun getMusicVolume(): Float {

        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        var bgmVolume = 100f

        if (audioAttribute != null) {
            MediaLog.logDebug(TAG, "geMusicVolume: musicVolume = " + audioAttribute.bgmVolume)
            bgmVolume = audioAttribute.bgmVolume * 100
        } else {
            MediaLog.logDebug(TAG, "geMusicVolume: musicVolume = default")
        }

        return bgmVolume
    }

    /**
     * Current (possibly trimmed) duration in ms from the cache, or 0 without an entity;
     * reportByAction truncates it to Int.
     */
    fun getVideoMsDuration(): Long {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        return if (entity != null) {
            val durationMs = entity.videoMillisecondDuration
            MediaLog.logDebug(TAG, "getVideoMsDuration: durationMs = $durationMs")
            durationMs
        } else {
            0L
        }
    }

    /**
     * True only when stitch audio exists and its loudness is above -96; exactly -96 counts as
     * absent.
     */
    fun hasStitchVolume(): Boolean {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val info = entity?.stitchAudioEntity?.stitchAudio
        return if (info != null && info.loudness > -96.0f) {
            MediaLog.logDebug(TAG, "hasStitchVolume: true")
            true
        } else {
            MediaLog.logDebug(TAG, "hasStitchVolume: false")
            false
        }
    }

    /**
     * Applies the same -96 threshold to the duet entity's duetLoudness.
     */
    fun hasDuetVolume(): Boolean {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val info = entity?.mediaDuetEntity
        return if (info != null && info.duetLoudness > -96.0f) {
            MediaLog.logDebug(TAG, "hasStitchVolume: true")
            true
        } else {
            MediaLog.logDebug(TAG, "hasStitchVolume: false")
            false
        }
    }

    /**
     * Stores the flag before anything else, so the volume getters read the new state at once;
     * emits null when no menu entry has id 1.
     */
    fun updateSoundMenu(soundMute: Boolean) {
        this.soundMute = soundMute
        val soundMenuEntity: SSZMenuEntity? = menuArray.firstOrNull {
            1 == it.id
        }
        if (this.soundMute) {
            MediaLog.logDebug(TAG, "switchSoundMute: 静音打开")
            soundMenuEntity?.iconResId = DrawableRes.ic_sound_muted
        } else {
            MediaLog.logDebug(TAG, "switchSoundMute: 静音关闭")
            soundMenuEntity?.iconResId = DrawableRes.ic_sound_on
        }
        _menuState.value = soundMenuEntity
    }

    /**
     * Shared by the volume (100) and voice-effect (10) updates; the usable flag set here is what
     * showVolumePanelOrToast and showVoiceEffectPanelOrToast read later.
     */
    private fun changeMenuUsable(menuId: Int, usable: Boolean) {
        MediaLog.logDebug(TAG, "menuId = $menuId; usable = $usable")
        val volumeMenuEntity: SSZMenuEntity? = menuArray.firstOrNull {
            menuId == it.id
        }
        volumeMenuEntity?.usable = usable
        _menuState.value = volumeMenuEntity
    }

    /**
     * Does nothing without a duet. With one, the volume menu is disabled only when original sound
     * is not both kept and used and the duet has no loudness above -96. Example: keep true, use
     * false and duet loudness -100 disables it.
     */
    fun updateVolumeUsable() {

        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        if (entity == null || entity.mediaDuetEntity == null) {
            return
        }
        var originUsable = entity.audioAttribute.isKeepVideoSound
        originUsable = originUsable && entity.audioAttribute.isUseVideoSound
        val hasDuetVolume = hasDuetVolume()

        if (!originUsable && !hasDuetVolume) {
            changeMenuUsable(100, false)
            MediaLog.logDebug(TAG, "volume usable = false")
        } else {
            changeMenuUsable(100, true)
            MediaLog.logDebug(TAG, "volume usable = true")
        }
    }

    /**
     * Also does nothing without a duet; otherwise the voice-effect menu is disabled only when
     * there are no voiceovers and video sound is not used.
     */
    fun updateVoiceEffectUsable() {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        if (entity == null || entity.mediaDuetEntity == null) {
            return
        }
        val size = entity.voiceoverList.size
        val voiceContentCanUse = entity.audioAttribute.isUseVideoSound
        if (size == 0 && !voiceContentCanUse) {
            changeMenuUsable(10, false)
            MediaLog.logDebug(TAG, "voice effect usable = false")
        } else {
            changeMenuUsable(10, true)
            MediaLog.logDebug(TAG, "voice effect usable = true")
        }
    }

    /**
     * isRetoast is sent twice, first negated and then as is. The media count and fromSource come
     * from the entity, and a missing entity sends nothing.
     */
    fun reportEnterVideoEditPage(isRetoast: Boolean) {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        val templateId = entity?.mediaToolUsage?.template?.templateId ?: ""
        entity ?: return
        val eventReporter: EventReporter = EventReporter.getInstance()
        val prePageTag = MediaPageHelper.getPrePageTag(jobId, subPageName)
        eventReporter.reportTrim(
            businessId, "video_edit_page", prePageTag, jobId, MediaPageHelper.getEntryType(
                entity.fromSource
            ), !isRetoast,
            isRetoast,
            entity.medias.size, entity.fromSource, templateId
        )
    }

    /**
     * A null or empty jobId skips the upload, since the recorder's stop-and-upload is keyed by
     * jobId.
     */
    fun reportResourceCompressDuration() {
        if (TextUtils.isEmpty(jobId)) {
            return
        }
        MediaTimeRecorder.getInstance().stopAndUploadResourceCompressDuration(
            jobId, "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName)
        )
    }

    fun reportFullUseDuration() {
        if (TextUtils.isEmpty(jobId)) {
            return
        }
        MediaTimeRecorder.getInstance().stopAndUploadFullUseDuration(
            jobId, "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName)
        )
    }

    /**
     * Called with volume and voice_effect to mark a panel being opened.
     */
    private fun reportPanelShow(funcName: String) {
        val eventReporter: EventReporter = EventReporter.getInstance()

        val prePageTag = MediaPageHelper.getPrePageTag(jobId, subPageName)
        eventReporter.reportSubtitle(MediaPageHelper.parseIntSafe(businessId), "video_edit_page", prePageTag, jobId, funcName)
    }

    /**
     * Sends the chosen effect type as a decimal string.
     */
    private fun reportVoiceEffectInfo(selectVoiceEffect: Int) {
        val eventReporter: EventReporter = EventReporter.getInstance()

        val prePageTag = MediaPageHelper.getPrePageTag(jobId, subPageName)
        eventReporter.reportDismiss(MediaPageHelper.parseIntSafe(businessId), "video_edit_page", prePageTag, jobId, selectVoiceEffect.toString())
    }

    /**
     * Sends one impression per menu entry, in menuArray order.
     */
    fun reportMenuImpression() {
        menuArray.forEach {
            EventReporter.getInstance().reportFunctionButtonImpression(
                MediaPageHelper.parseIntSafe(businessId),
                "video_edit_page",
                MediaPageHelper.getPrePageTag(jobId, subPageName),
                jobId,
                it.funcName
            )
        }
    }

    fun reportJumpAllMusic() {
        EventReporter.getInstance().reportDataSync(
            jobId,
            pageIndex,
            businessId,
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            "click_all_music"
        )
    }

    /**
     * hasMusicId is 1 only for a non-empty music id. magicIds stays null when camera magic is null
     * and otherwise becomes an array, which may be empty.
     */
    fun reportVideoEditPageView() {
        val entity = EditPageDataCache.getInstance().getEntity(jobId) ?: return
        val musicId = entity.musicInfo?.musicId ?: ""
        val templateId = entity.mediaToolUsage?.template?.templateId ?: ""
        val useBeauty = SSZMediaPageToolTrack.isUseBeauty(entity.mediaToolUsage?.camera)
        val hasMusicId = if (!TextUtils.isEmpty(musicId)) 1 else 0
        val magic = entity.mediaToolUsage?.camera?.magic
        var magicIds: JsonArray? = null
        if (magic != null) {
            val ids = JsonArray()
            // 去重后的拍摄页魔法 id
            val addedIds = HashSet<String>()
            // The HashSet rejects repeats while the JsonArray keeps first-seen order: [a, "", b,
            // a] gives [a, b].
            for (magicId in magic) {
                if (!TextUtils.isEmpty(magicId) && !addedIds.contains(magicId)) {
                    addedIds.add(magicId)
                    ids.addString(magicId)
                }
            }
            magicIds = ids
        }
        EventReporter.getInstance().reportStickerPick(
            MediaPageHelper.parseIntSafe(businessId),
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            musicId,
            magicIds,
            templateId,
            useBeauty,
            hasMusicId
        )
    }

    fun getStickerEntities(): List<StickerCompressEntity>? {
        val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        return editPageDataEntity?.mediaRenderEntity?.stickerCompressEntityList
    }

    /**
     * Never returns null: an empty list stands for a missing entity.
     */
    fun getDataSource(): List<SSZEditPageMediaEntity> {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        return entity?.medias ?: emptyList()
    }

    fun getDuetEntity(): MediaDuetEntity? {
        val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        return editPageDataEntity?.mediaDuetEntity
    }

    fun getMenuArray(): List<SSZMenuEntity> {
        return menuArray
    }

    fun showMenuContainer() {
        _visibleState.value = 0
        MediaLog.logDebug(TAG, "menu container show")
    }

    fun hideMenuContainer() {
        _visibleState.value = 1
        MediaLog.logDebug(TAG, "menu container hide")
    }

    fun handleStart() {
        player?.start()
    }

    fun handlePause() {
        player?.pause()
    }

    /**
     * Sends background audio built from the current cache back to the player and moves playback to
     * 0.
     */
    fun trimMusicCanceled() {
        player?.addBgm(generateAudioProducerData())
        player?.seekTo(0L)
    }

    /**
     * Covers the full video from 0 to the current duration; without an entity the default
     * TrimVideoParams is returned unchanged.
     */
    fun generateTrimVideoParams(): TrimVideoParams {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        val trimVideoParams = TrimVideoParams()
        if (entity != null) {
            trimVideoParams.setChooseLeftTime(0L)
            trimVideoParams.chooseRightTime = entity.videoMillisecondDuration
        }
        MediaLog.logDebug(
            TAG,
            "generateTrimVideoParams: params.chooseRightTime = ${trimVideoParams.chooseRightTime}"
        )
        return trimVideoParams
    }

    /**
     * Sends a page view, then one wide pipeline event built from the entity. Values read directly
     * from the entity fall back to empty strings or 0 when it is missing.
     */
    fun reportNextButtonClick() {
        val eventReporter = EventReporter.getInstance()
        eventReporter.reportPageView(
            businessId,
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId
        )
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        val videoMsDuration = entity?.videoMillisecondDuration ?: 0L
        val mediaToolUsage = entity?.mediaToolUsage
        val musicId = entity?.musicInfo?.musicId ?: ""
        val duetId = entity?.mediaDuetEntity?.videoId ?: ""
        val stitchId = entity?.stitchAudioEntity?.stitchId ?: ""
        val magicId = entity?.magicEffectEntity?.mediaMagicModel?.magicId ?: ""
        // Transition info is evaluated over 0..duration. The has-transition flag below is 1 when
        // this array is non-empty, and the multi-clip flag is 1 for more than one media.
        val videoEditTransitionEffectInfo = SSZMediaPageToolTrack.uploadEffectInfo(
            entity?.transitionEffectList,
            jobId,
            0L,
            videoMsDuration,
            null
        )
        eventReporter.reportFullPipeline(
            MediaConfigUtil.getBusinessIdAsInt(jobId),
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            SSZMultiVideoToolTrack.getTemplateId(mediaToolUsage),
            musicId,
            SSZMultiVideoToolTrack.getCameraSegCount(entity?.cameraEditInfoEntity),
            SSZMultiVideoToolTrack.getUseBeautyState(entity?.cameraEditInfoEntity),
            SSZMultiVideoToolTrack.getUseTimerState(entity?.cameraEditInfoEntity),
            SSZMultiVideoToolTrack.getUseTrimmerStateInMultiVideo(entity),
            SSZMultiVideoToolTrack.getUseEditMagicState(entity),
            SSZMultiVideoToolTrack.getUseCameraMagicState(entity?.cameraEditInfoEntity),
            entity?.mediaRenderEntity?.useTextState ?: 0,
            entity?.mediaRenderEntity?.useStickerState ?: 0,
            SSZMultiVideoToolTrack.getUseSpeedState(entity?.cameraEditInfoEntity),
            SSZMultiVideoToolTrack.getFromSource(entity),
            SSZMultiVideoToolTrack.getVoiceEffectType(entity).toString(),
            SSZMultiVideoToolTrack.getCameraMagicIds(entity?.mediaToolUsage),
            stitchId,
            magicId,
            videoEditTransitionEffectInfo,
            SSZMultiVideoToolTrack.isOriginalSoundVolumeChanged(entity),
            if (videoEditTransitionEffectInfo.size() > 0) 1 else 0,
            SSZMultiVideoToolTrack.getUseTimerToPauseState(entity?.cameraEditInfoEntity),
            SSZMultiVideoToolTrack.getUseVoiceoverStateToDB(
                entity?.voiceoverList,
                0L,
                videoMsDuration
            ),
            duetId,
            if ((entity?.medias?.size ?: 0) > 1) 1 else 0,
            SSZMultiVideoToolTrack.getMultipleVideoSegCntDuration(entity),
            SSZMultiVideoToolTrack.getMultipleVideoSegCnt(entity)
        )
    }

    fun showMusicPanel() {
        _visibleState.value = 3
        MediaLog.logDebug(TAG, "music panel show")
    }

    /**
     * Updates menu entry 7, then the cached music, then the player's background audio, in that
     * order.
     */
    fun musicSelected(
        select: Boolean,
        musicInfo: MusicInfo?,
        isFromTrim: Boolean = false,
        isBackLibrary: Boolean = false
    ) {
        MediaLog.logDebug(TAG, "musicSelected: select = : $select")

        val musicMenuEntity: SSZMenuEntity? = menuArray.firstOrNull {
            7 == it.id
        }
        if (musicMenuEntity != null) {
            if (select) {
                // Uses the title when it is non-empty; otherwise builds the prefix string, a dash
                // and the author name.
                musicMenuEntity.text = musicInfo?.title.run {
                    return@run if (!isNullOrEmpty()) this else "${ResourceUtils.getString(StringRes.music_title_prefix)} - ${musicInfo?.authorName}"
                }
                musicMenuEntity.iconResId = DrawableRes.ic_music_selected
                MediaLog.logDebug(TAG, "musicSelected: 选了music: ${musicInfo?.title}")
            } else {
                musicMenuEntity.text = null
                musicMenuEntity.iconResId = DrawableRes.ic_music_unselected
                MediaLog.logDebug(TAG, "musicSelected: 取消了music: ${musicInfo?.title}")
            }
            _menuState.value = musicMenuEntity
        }
        if (select && musicInfo != null) {
            // A missing trim range is created to span the whole track so the lines below can use
            // trimAudioParams directly.
            if (musicInfo.trimAudioParams == null) {
                musicInfo.trimAudioParams =
                    TrimAudioParams.Builder().audioDuration(musicInfo.durationMs.toLong()).build()
            }
            // A fresh pick resets the play offset and selection start to 0; a pick coming back
            // from the trim panel keeps what was chosen there.
            if (!isFromTrim) {
                musicInfo.trimAudioParams.musicPlayTimeOffsetVideo = 0L
                musicInfo.trimAudioParams.setSelectionStartByTrimmerOffsetTime(0L)
                musicInfo.trimAudioParams.setNeedRestSelectionStartTime(false)
                musicInfo.trimAudioParams.setSelectionStart(0L)
            }
            // 这里 如果 musicInfo.from_source 为空 直接默认为ME
            if (TextUtils.isEmpty(musicInfo.fromSource)) {
                musicInfo.fromSource = "media_edit"
            }
        }
        // Deselecting stores null. The player call below builds its audio from the cache, so the
        // cache has to be written first.
        EditPageDataCache.getInstance().setMusicInfo(
            jobId,
            if (select) musicInfo else null
        )
        player?.addBgm(generateAudioProducerData())
        // Seeks to 0 on a fresh pick or on a return to the library from trim; a plain trim return
        // keeps the playhead.
        if (select) {
            if (!isFromTrim || isBackLibrary) {
                player?.seekTo(0L)
            }
        }

        // Trim returns do not post the saved event.
        if (!isFromTrim) {
            EventBus.getDefault()
                .post(EffectSavedEvent())
        }
    }

    fun showTextPanel() {
        _visibleState.value = 4
        MediaLog.logDebug(TAG, "text panel show")
    }

    fun showStickerPanel() {
        _visibleState.value = 5
        MediaLog.logDebug(TAG, "sticker panel show")
    }

    /**
     * Depends on the usable flag set by updateVolumeUsable; a missing entry with id 100 also leads
     * to the toast.
     */
    fun showVolumePanelOrToast(context: Context) {
        val volumeMenuEntity: SSZMenuEntity? = menuArray.firstOrNull {
            100 == it.id
        }
        if (volumeMenuEntity?.usable == true) {
            showVolumePanel()
        } else {
            ToastUtils.showShortToast(
                context,
                ResourceUtils.getString(StringRes.volume_unavailable)
            )
        }
    }

    /**
     * Same gate for entry 10; only the open path sends the panel-show report.
     */
    fun showVoiceEffectPanelOrToast(context: Context) {
        val voiceEffectMenuEntity: SSZMenuEntity? = menuArray.firstOrNull {
            10 == it.id
        }
        if (voiceEffectMenuEntity?.usable == true) {
            showVoiceEffectPanel()
            reportPanelShow("voice_effect")
        } else {
            ToastUtils.showShortToast(
                context,
                ResourceUtils.getString(StringRes.voice_effect_unavailable)
            )
        }
    }

    /**
     * Reads the duration from the file at musicPath instead of using musicInfo.durationMs.
     */
    fun getBgmDuration(musicInfo: MusicInfo) =
        MediaFileUtils.getDurationMillis(musicInfo.musicPath)

    fun hideShowingPanel() {
        _visibleState.value = 8
        MediaLog.logDebug(TAG, "showing panel hide")
    }

    fun updateLoadingState(state: Boolean) {
        _loadingState.value = state
    }

    fun updateTransitionEffect() {
        updateAllEffect()
    }

    fun updateMagic() {
        updateAllEffect()
    }

    /**
     * Replays the cached music through musicSelected with isBackLibrary false, so when isFromTrim
     * is true there is no seek and no saved event.
     */
    fun setSelectMusicForPlayer(isFromTrim: Boolean = false) {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        MediaLog.logDebug(TAG, "setSelectMusicForPlayer: entity = $entity")
        if (entity != null && entity.musicInfo != null) {
            musicSelected(true, entity.musicInfo, isFromTrim)
        }
    }

    /**
     * Rebuilds the whole effect chain from render, duet, magic and transition data plus the render
     * size; updateTransitionEffect and updateMagic both route here. A missing entity leaves the
     * player untouched.
     */
    fun updateAllEffect() {
        val entity = EditPageDataCache.getInstance().getEntity(jobId) ?: return
        player?.setEffectChain(
            MultDataConverter.buildEffectChain(
                entity.mediaRenderEntity,
                entity.mediaDuetEntity,
                entity.magicEffectEntity,
                entity.transitionEffectList,
                true,
                false,
                entity.renderSize
            )
        )
    }

    /**
     * Replaces the playlist from the cached medias, then applies duet data through updateDuet even
     * when there is no entity.
     */
    fun updateTrim() {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        if (entity != null) {
            player?.setPlayList(
                MultDataConverter.convertMediaList(entity.medias)
            )
        }
        updateDuet()
        MediaLog.logDebug(TAG, "updateTrim: magic = $entity")
    }

    /**
     * Uses the cache's separate duet lookup; nothing is applied when that returns null.
     */
    private fun updateDuet() {
        val editPageDataEntity = EditPageDataCache.getInstance().getDuetEntity(jobId)
        if (editPageDataEntity != null) {
            player?.setEffectChain(MultDataConverter.buildDuetData(editPageDataEntity))
        }
        MediaLog.logDebug(TAG, "updateDuet: duet = $editPageDataEntity")
    }

    /**
     * Besides adding voiceovers, it resets track volumes from the 0–100 getters divided back to
     * the stored scale: original 80 gives 0.8 on the video track. The bgm track is set from stitch
     * only when stitch loudness is above -96.
     */
    fun updateVoiceOver() {
        val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val voiceoverDataList = editPageDataEntity?.voiceoverList
        player?.addVoiceOvers(MultDataConverter.buildVoiceOverData(voiceoverDataList))
        player?.setTrackVolume("TRACK_VIDEO", getOriginalVolume() / 100)
        if (hasStitchVolume()) {
            player?.setTrackVolume("TRACK_BGM", getStitchVolume() / 100)
        }
        MediaLog.logDebug(TAG, "updateVoiceOver: voiceoverDataList = $voiceoverDataList")
    }

    fun getSelectedMusic(): MusicInfo? {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val musicInfo = entity?.musicInfo
        MediaLog.logDebug(TAG, "getSelectedMusic: ${musicInfo?.title}")
        return musicInfo
    }

    /**
     * The defaults differ: this returns true without an entity, while isKeepOriginalVideoSound
     * returns false.
     */
    fun isUseVideoSound(): Boolean {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        if (entity != null) {
            MediaLog.logDebug(TAG, "isUseVideoSound: ${entity.audioAttribute.isUseVideoSound}")
            return entity.audioAttribute.isUseVideoSound
        }
        return true
    }

    fun isKeepOriginalVideoSound(): Boolean {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        if (entity != null) {
            MediaLog.logDebug(
                TAG,
                "isKeepOriginalVideoSound: ${entity.audioAttribute.isKeepVideoSound}"
            )
            return entity.audioAttribute.isKeepVideoSound
        }
        return false
    }

    /**
     * Combines stitch audio and the selected music into one segment and passes a null trimStartMS
     * through unchanged.
     */
    fun generateAudioProducerData(trimStartMS: Long? = null): AudioSegment? {
        MediaLog.logDebug(TAG, "generateAudioProducerData: trimStart = $trimStartMS")
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        return MultDataConverter.buildBgmData(
            entity?.stitchAudioEntity,
            entity?.musicInfo,
            trimStartMS
        )
    }

    fun getSelectMusicDurationMs(): Int {
        val entity = EditPageDataCache.getInstance().getEntity(jobId)
        val musicInfo = entity?.musicInfo
        return if (musicInfo != null) {
            MediaLog.logDebug(
                TAG,
                "getSelectMusicDurationMs: DurationMs = " + musicInfo.durationMs
            )
            musicInfo.durationMs
        } else {
            MediaLog.logDebug(TAG, "getSelectMusicDurationMs: DurationMs = 0; musicInfo = null}")
            0
        }
    }

    /**
     * Player position minus the music's offset into the video, clamped at 0: position 5000 with
     * offset 2000 gives 3000, and offset 6000 gives 0. Without trim params the raw position is
     * returned, and without a player the result is 0.
     */
    fun getAudioProgress(musicInfo: MusicInfo): Long {
        var audioProgress = 0L
        if (player != null) {
            audioProgress = player!!.currentPosition.toLong()
            if (musicInfo.trimAudioParams != null) {
                if (musicInfo.trimAudioParams.musicPlayTimeOffsetVideo < audioProgress) {
                    audioProgress -= musicInfo.trimAudioParams.musicPlayTimeOffsetVideo
                } else {
                    audioProgress = 0
                }
            }
        }
        MediaLog.logDebug(TAG, "getAudioProgress: audioProgress = $audioProgress")
        return audioProgress
    }

    /**
     * Converts the camera minimum from ms to whole seconds, truncating: 3500 gives 3.
     */
    fun getTrimMinSecondDuration(): Long {
        val minDuration = (globalConfig.cameraConfig.minDuration / 1000).toLong()
        MediaLog.logDebug(TAG, "getTrimMinSecondDuration: minDuration = $minDuration")
        return minDuration
    }

    /**
     * Writes the type to the cached attribute and to the player, posts the saved event and reports
     * the choice; a missing entity still updates the player.
     */
    fun updateVoiceEffect(selectVoiceEffect: Int) {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        audioAttribute?.setVoiceEffectType(selectVoiceEffect)
        player?.setVoiceEffectType(selectVoiceEffect)

        EventBus.getDefault()
            .post(EffectSavedEvent())

        reportVoiceEffectInfo(selectVoiceEffect)

        MediaLog.logDebug(
            TAG,
            "updateSolviRio: solviRioType = $selectVoiceEffect"
        )
    }

    /**
     * progress is stored as is, on the scale the getters multiply by 100, so 0.6 reads back as 60.
     * The video track changes only while video sound is kept, but the stored value and changed
     * flag are always set. The stitch side goes to the bgm track with no changed flag.
     */
    fun updateVolumeFromStitchPanel(isOriginVolumeSeek: Boolean, progress: Float) {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        if (audioAttribute != null) {
            if (isOriginVolumeSeek) {
                if (audioAttribute.isKeepVideoSound) {
                    player?.setTrackVolume("TRACK_VIDEO", progress)
                }
                audioAttribute.originalVolume = progress
                audioAttribute.setOriginalVolumeChanged(true)
                MediaLog.logDebug(
                    TAG,
                    "updateVolumeFromStitchPanel: originalVolume = $progress"
                )
            } else {
                audioAttribute.stitchVolume = progress
                player?.setTrackVolume("TRACK_BGM", progress)
                MediaLog.logDebug(
                    TAG,
                    "updateVolumeFromStitchPanel: stitchVolume = $progress"
                )
            }
        }
    }

    /**
     * The original side works as in the stitch panel. The bgm side also marks bgm as changed and
     * copies progress into the selected music's volume.
     */
    fun updateVolumeFromMusicPanel(isOriginVolumeSeek: Boolean, progress: Float) {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        if (audioAttribute != null) {
            if (isOriginVolumeSeek) {
                if (audioAttribute.isKeepVideoSound) {
                    player?.setTrackVolume("TRACK_VIDEO", progress)
                }
                audioAttribute.originalVolume = progress
                audioAttribute.setOriginalVolumeChanged(true)
                MediaLog.logDebug(
                    TAG,
                    "updateVolumeFromMusicPanel: originalVolume = $progress"
                )
            } else {
                audioAttribute.bgmVolume = progress
                audioAttribute.setBgmVolumeChanged(true)
                getSelectedMusic()?.volume = progress
                player?.setTrackVolume("TRACK_BGM", progress)
                MediaLog.logDebug(
                    TAG,
                    "updateVolumeFromMusicPanel: bgmVolume = $progress"
                )
            }
        }
    }

    /**
     * The duet side drives the overlay track and sets no changed flag.
     */
    fun updateVolumeFromDuetPanel(isOriginVolumeSeek: Boolean, progress: Float) {
        val entity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val audioAttribute = entity?.audioAttribute
        if (audioAttribute != null) {
            if (isOriginVolumeSeek) {
                if (audioAttribute.isKeepVideoSound) {
                    player?.setTrackVolume("TRACK_VIDEO", progress)
                }
                audioAttribute.originalVolume = progress
                audioAttribute.setOriginalVolumeChanged(true)
                MediaLog.logDebug(
                    TAG,
                    "updateVolumeFromDuetPanel: originalVolume = $progress"
                )
            } else {
                audioAttribute.duetVolume = progress
                player?.setTrackVolume("TRACK_OVER_LAY", progress)
                MediaLog.logDebug(
                    TAG,
                    "updateVolumeFromDuetPanel: duetVolume = $progress"
                )
            }
        }
    }

    /**
     * Duet wins over stitch: state 7 when a duet exists, otherwise 6 when stitch audio exists.
     * With neither, the state does not change, although the panel report has already been sent.
     */
    private fun showVolumePanel() {
        reportPanelShow("volume")
        val editPageDataEntity = EditPageDataCache.getInstance().getEntity(
            jobId
        )
        val duetEntity = editPageDataEntity?.mediaDuetEntity
        if (duetEntity != null) {
            MediaLog.logDebug(TAG, "duet volume panel show")
            _visibleState.value = 7
        } else {
            val stitchAudioEntity = EditPageDataCache.getInstance().getEntity(jobId)?.stitchAudioEntity
            if (stitchAudioEntity != null) {
                MediaLog.logDebug(TAG, "stitch volume panel show")
                _visibleState.value = 6
            }
        }
    }

    private fun showVoiceEffectPanel() {
        _visibleState.value = 2
        MediaLog.logDebug(TAG, "solviRio panel show")
    }

    /**
     * Creates one component on first call, keyed by the model built from the cache at that moment
     * and snapshotting at time 0. Later calls return the same instance even if the cache has
     * changed since.
     */
    fun getOrCreateSnapshotComponent(): SnapshotComponent {
        var tempSnapshotComponent = snapshotComponent
        if (tempSnapshotComponent == null) {
            tempSnapshotComponent = SnapshotComponent(TAG)
            val model = MultDataConverter.buildModelKey(
                EditPageDataCache.getInstance().getEntity(jobId)
            )
            tempSnapshotComponent.setModelKey(model)
            tempSnapshotComponent.setSnapshotTime(0L)
            // On a non-empty path, the path is stored as the cover on a page model created from
            // the current cache entity and then posted. postValue is used because LiveData accepts
            // it from any thread.
            tempSnapshotComponent.setOnSnapshotListener { oldCoverPath, _, snapshotFilePath ->
                    MediaLog.logInfo(
                        TAG,
                        "update coverPath from: $oldCoverPath, snapshotFilePath: $snapshotFilePath"
                    )
                    if (!snapshotFilePath.isNullOrEmpty()) {
                        val editPageModel = EditPageModelFactory.createModel(
                            EditPageDataCache.getInstance().getEntity(jobId)
                        )
                        editPageModel?.setCoverPath(snapshotFilePath)
                        _coverUpdateState.postValue(snapshotFilePath)
                    }
                }
            snapshotComponent = tempSnapshotComponent
        }
        return tempSnapshotComponent
    }

    /**
     * Cancels any detect task and drops the reference, so later reports skip the playback-state
     * step.
     */
    override fun onCleared() {
        super.onCleared()

        if (detectTask != null) {
            detectTask!!.cancel()
        }
        detectTask = null
        MediaLog.logDebug(TAG, "onCleared")
    }

    /**
     * 清理快照
     */
    fun resetSnapshot() {
        MediaLog.logDebug(TAG, "resetSnapshot")
        snapshotComponent?.clearSnapshot()
    }

    fun getCoverUpdateState(): LiveData<String> {
        return coverUpdateState
    }

    /**
     * Snapshot counterpart of reportSwitchVolumeScore, to be called before the music panel changes
     * volumes.
     */
    fun recordMusicPanelValue() {
        curOriginRate = getOriginalVolume()
        curMusicRate = getMusicVolume()
    }
}
