/*
 * Backs the music panel of the edit page: loadMusicData hands a callback to MusicHelper and
 * fetches one list, which lands in hot behind a header item. resetData then copies hot into the
 * list that panel positions index. Download, progress and analysis callbacks change the state of
 * the item at a given position and pass the event on to libCallback. Every position-based method
 * first checks the range with checkPosValidate. Panel show and hide, trim confirm or cancel, and
 * selections also send tracking events built from the same items and from the job's cached edit
 * data.
 */
package com.dalveren.sz.sysalia.editpage.panel.music

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMusicResponse
import app.sysalia.edit.EditMusicTracker
import app.files.FileUtils
import app.ids.StringRes2
import app.log3.MediaLog
import aac.MediaFileUtils
import app.music.MusicHelper
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModel
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTracker
import app.media.tracking.Tracker
import com.google.gson.JsonObject
import utils.ResourceUtils

/**
 * Panel positions and helper callbacks both refer to indexes in _musicLibDataSource, so an insert
 * or removal while a download runs moves which item a later callback updates; callbacks check only
 * that the index is in range, not which item is there.
 */
@Keep
class SSZMusicPanelViewModel(subPageName: String, globalConfig: SSZMediaGlobalConfig) :
    SubPageViewModel(subPageName, globalConfig) {

    private val tag = "SSZMusicLibViewModel"

    /**
     * Never reassigned here, so fetchMusicList always gets this tab.
     */
    private var tabId = "hot"
    /**
     * Master copy of the fetched list with the header item at index 0; resetData restores the
     * visible list from it. Each successful fetch prepends another header and appends the items
     * again, so repeated loads pile up entries.
     */
    private val hot: MutableList<MusicInfo> = mutableListOf()

    private val _musicLibDataSource = ArrayList<MusicInfo>()
    /**
     * Read-only view of the same ArrayList, not a copy, so every change below is visible to
     * readers at once.
     */
    val musicLibDataSource: List<MusicInfo> = _musicLibDataSource

    /**
     * Starts false and is set to true only in handleMusicPanelShow after data has loaded; nothing
     * in this class sets it back to false.
     */
    private val _panelShow = MutableLiveData(false)
    val panelShow: LiveData<Boolean> = _panelShow

    /**
     * Set on the first list callback, even when that callback carries a null item.
     */
    private var dataHasLoad = false

    var libCallback: MusicLibCallback? = null

    private val musicHelper = MusicHelper()

    /**
     * The item addCurrentMusic inserts and removeCurrentMusic removes; its musicId also goes with
     * the use tracking events.
     */
    var curUsedMusicInfo: MusicInfo? = null
    /**
     * Baseline that checkMusicChange and handleMusicPanelHide compare the panel's selection
     * against.
     */
    var tempMusicInfo: MusicInfo? = null

    private val biTrack: Tracker = MediaTracker.getTrackingClient()

    /**
     * Fixed value sent with every tracking call in this class.
     */
    private val pageIndex = 1

    /**
     * Built up over trim reports by EditMusicTracker.selectFlag and reset to false when a new song
     * is selected.
     */
    var musicTrim = false

    override fun onCleared() {
        super.onCleared()
        hot.clear()
        _musicLibDataSource.clear()
        musicHelper.release()
    }

    /**
     * Inserts right after the header at index 0. The size check keeps the index within 0..size,
     * because add(1) on an empty list would throw. No duplicate check is made, so calling it twice
     * adds the item twice.
     */
    fun addCurrentMusic() {
        curUsedMusicInfo?.let {
            if (_musicLibDataSource.size > 0) {
                _musicLibDataSource.add(1, it)
            }
        }
    }

    /**
     * Removes only the first matching entry, as decided by MusicInfo's equality.
     */
    fun removeCurrentMusic() {
        curUsedMusicInfo?.let {
            _musicLibDataSource.remove(it)
        }
    }

    fun removeMusic(position: Int) {
        if (checkPosValidate(position)) {
            _musicLibDataSource.removeAt(position)
        }
    }

    /**
     * Drops any inserted current music and any removals, and restores the header plus the fetched
     * items.
     */
    fun resetData() {
        _musicLibDataSource.clear()
        _musicLibDataSource.addAll(hot)
    }

    /**
     * Returns true when the selection differs from tempMusicInfo. With no selection, there is a
     * change only if a song had been chosen before. Otherwise the result stays true unless both
     * musicIds are non-empty, equal, and have the same trim start and end. Example: temp "a"
     * trimmed 0..30000 and selected "a" trimmed 0..30000 gives false; selected "a" trimmed
     * 0..25000 gives true; a different or empty id gives true.
     */
    private fun checkMusicChange(selectPos: Int): Boolean {
        if (selectPos < 0) {
            MediaLog.logNotice(tag, " checkMusicChange: 没有音乐选中 return")
            return tempMusicInfo != null
        }
        var result = true
        // 没trim时  这个trimAudioParams是null
        val musicInfo = _musicLibDataSource[selectPos]
        tempMusicInfo?.let {
            if (!it.musicId.isNullOrEmpty() && !musicInfo.musicId.isNullOrEmpty()) {
                // 首先得是同一首歌
                if (it.musicId == musicInfo.musicId) {
                    result = if (it.trimEndTime != musicInfo.trimEndTime || it.trimStartTime != musicInfo.trimStartTime
                    ) {
                        // 有trim、or remove
                        true // 同一首歌里有变化
                    } else {
                        // 没有trim、没有remove
                        false
                    }
                    MediaLog.logDebug(tag, " checkMusicChange music has trim -----")
                }
            }
        }
        MediaLog.logDebug(tag, " checkMusicChange: result = $result")
        return result
    }

    fun loadMusicData() {
        // Each call sets the helper's callback again and starts a new fetch.
        musicHelper.setCallback(
            object : MusicHelper.MusicCallback {
                override fun onMusicList(musicItem: SSZMusicResponse.MusicItem?) {
                    dataHasLoad = true
                    handleMusicListSuccess(musicItem)
                }

                override fun onError2(code: Int, hint: String) {
                    libCallback?.onError(code, hint)
                }

                override fun onStateChanged(state: Int, position: Int) {
                    if (checkPosValidate(position)) { // 数据如果发送变化（退出编辑）下载回调仍然生效
                        // Once a download reports state 4, the file path is resolved, the item is
                        // marked 5 and loudness analysis starts; onResult later moves it to 6.
                        if (4 == state) {
                            val info = _musicLibDataSource[position]
                            info.musicPath = musicHelper.getMusicFilePath(info)
                            info.state = 5
                            musicHelper.analyzeMusic(info, position)
                        }
                        libCallback?.onStateChanged(state, position)
                    }
                }

                override fun onProgress(progress: Long, total: Long, position: Int) {
                    if (checkPosValidate(position)) {
                        // Any progress event forces the item to state 2, whatever state it had
                        // before.
                        if (2 != _musicLibDataSource[position].state) {
                            _musicLibDataSource[position].state = 2
                        }
                        libCallback?.onProgress(progress, total, position)
                    }
                }

                override fun onResult(errCode: Int, position: Int) {
                    if (checkPosValidate(position)) {
                        // The loudness analysis has ended (0 done, -1 failed: used without loudness), so the
                        // item is ready (state 6); the panel takes onDownloadFailed as "analysis done".
                        _musicLibDataSource[position].state = 6
                        libCallback?.onDownloadFailed(position)
                    }
                }
            },
        )
        musicHelper.fetchMusicList(jobId, tabId, "")
    }

    /**
     * Fills only hot; the visible list changes only when resetData runs. A null item is logged,
     * and onListLoaded is not called for it.
     */
    private fun handleMusicListSuccess(musicItem: SSZMusicResponse.MusicItem?) {
        musicItem?.let {
            MediaLog.logDebug(tag, "handleOnGetMusicListSuccess: $musicItem")
            val defaultItem = MusicInfo()
            defaultItem.itemType = 0
            defaultItem.title = ResourceUtils.getString(StringRes2.music_list_header_title)
            hot.add(0, defaultItem)
            hot.addAll(musicItem.list)
            libCallback?.onListLoaded()
        } ?: run {
            MediaLog.logDebug(tag, "handleOnGetMusicListSuccess: null")
        }
    }

    /**
     * Fills in the path only when it is missing, so a path that is already set is kept.
     */
    fun checkMusicPath(position: Int) {
        if (!checkPosValidate(position)) return
        val musicInfo = _musicLibDataSource[position]
        if (musicInfo.musicPath.isNullOrEmpty()) {
            musicInfo.musicPath = musicHelper.getMusicFilePath(musicInfo)
        }
    }

    /**
     * The state is only ever raised here, never lowered. A local song becomes at least 4; a remote
     * one becomes at least the state the helper reads from the file. Example: state 2 with a
     * helper state of 4 becomes 4, and state 6 stays 6. Returns null for an out-of-range position.
     */
    fun checkMusicDownloadState(position: Int): MusicInfo? {
        if (checkPosValidate(position)) {
            val musicInfo = _musicLibDataSource[position]
            if (musicInfo.isLocalMusic) {
                musicInfo.state = musicInfo.state.coerceAtLeast(4)
            } else {
                musicInfo.state = musicInfo.state.coerceAtLeast(musicHelper.getMusicFileState(musicInfo))
            }
            return musicInfo
        }
        return null
    }

    fun downloadMusic(position: Int) {
        if (checkPosValidate(position)) {
            // The position goes to the helper and comes back in the progress, state and result
            // callbacks.
            musicHelper.startMusicDownload(_musicLibDataSource[position], position)
        }
    }

    fun analyzeMusic(position: Int) {
        if (checkPosValidate(position)) {
            val musicInfo = _musicLibDataSource[position]
            musicHelper.analyzeMusic(musicInfo, position)
        }
    }

    /**
     * Updates musicTrim first, then sends both the changed event and the trim event for confirm
     * and for cancel; if both flags are true, both pairs are sent.
     */
    fun reportMusicTrim(
        musicInfo: MusicInfo,
        confirm: Boolean,
        cancel: Boolean,
        hasTrim: Boolean
    ) {
        // When there are no trim params, the reset flag passed in is false.
        musicTrim = EditMusicTracker.selectFlag(musicInfo.trimAudioParams?.needResetSelectionStartTime ?: false, musicTrim, hasTrim)
        if (confirm) {
            reportMusicChanged("music_trim_confirm", musicInfo, musicTrim)
            reportMusicTrim(true, musicInfo)
        }
        if (cancel) {
            reportMusicChanged("music_trim_cancel", musicInfo, musicTrim)
            reportMusicTrim(false, musicInfo)
        }
    }

    fun checkIsExist(musicInfo: MusicInfo): Boolean {
        return musicHelper.isMusicFileExist(musicInfo)
    }

    /**
     * Trim is shown only when the file at musicPath lasts strictly longer than trimMinDuration.
     * Example: with a minimum of 15000, a 15000 ms file hides trim and a 15001 ms file shows it.
     * An invalid position returns false.
     */
    fun checkTrimVisibleState(position: Int): Boolean {
        var durationSeconds = false
        if (checkPosValidate(position)) {
            val filePath = _musicLibDataSource[position].musicPath
            val l = MediaFileUtils.getDurationMillis(filePath)
            MediaLog.logDebug(tag, "handleMusicSelect: durationSeconds = ${l / 1000} trimMinDuration = $trimMinDuration")
            durationSeconds = l > trimMinDuration
        } else {
            MediaLog.logDebug(tag, " checkTrimVisibleState: musicInfo == null 隐藏trim")
        }
        return durationSeconds
    }

    /**
     * Rank is set once, from the position minus one for the header row: position 3 gives rank 2.
     * Local songs and items with a rank other than -1 are left as they are.
     */
    fun addRankForInfo(position: Int) {
        if (checkPosValidate(position)) {
            val musicInfo = _musicLibDataSource[position]
            if (musicInfo.isLocalMusic) return
            if (-1 == musicInfo.rank) {
                MediaLog.logDebug(tag, "handleMusicSelect: rank = $position")
                musicInfo.rank = position - 1
            }
        }
    }

    fun checkPosValidate(position: Int): Boolean {
        return position >= 0 && position < _musicLibDataSource.size
    }

    // 音乐面板显示
    fun handleMusicPanelShow() {
        // The view event is sent on every show, but panelShow and the tab impression only follow
        // once the list has loaded.
        biTrack.trackMusicEditView(jobId, pageIndex, true)
        if (dataHasLoad) {
            _panelShow.value = true
            reportMusicTabImpression()
        }
    }

    // 音乐面板隐藏
    fun handleMusicPanelHide(selectPos: Int) {
        // Without a change nothing is reported. When tempMusicInfo is null and nothing is
        // selected, checkMusicChange returns false, so the "add" branch never reads index -1.
        if (checkMusicChange(selectPos)) {
            var action = ""
            val musicInfo = when {
                tempMusicInfo == null -> {
                    action = "add"
                    _musicLibDataSource[selectPos]
                }
                selectPos < 0 -> {
                    action = "cancel"
                    tempMusicInfo
                }
                else -> {
                    action = "edit"
                    _musicLibDataSource[selectPos]
                }
            }
            if (musicInfo != null) {
                // 1 when trim params exist, otherwise 0.
                val isEdited = if (musicInfo.trimAudioParams == null) {
                    0
                } else {
                    1
                }

                // The end of the trimmed window, or the full duration if untrimmed. Example:
                // selectionStart 5000 and trimDuration 20000 give 25000.
                val endTime = if (musicInfo.trimAudioParams == null) {
                    musicInfo.duration
                } else {
                    (musicInfo.trimAudioParams!!.selectionStart + musicInfo.trimAudioParams!!.trimDuration).toInt()
                }

                val startTime = if (musicInfo.trimAudioParams == null) {
                    0
                } else {
                    musicInfo.trimAudioParams!!.selectionStart.toInt()
                }

                EventReporter.getInstance().reportRetry(
                    businessId,
                    "music_library_page",
                    MediaPageHelper.getPrePageTag(jobId, subPageName),
                    jobId,
                    musicInfo.musicId,
                    isEdited,
                    endTime,
                    startTime,
                    FileUtils.getFileName(musicInfo.musicPath),
                    action,
                    ""
                )
            }
        }
    }

    /**
     * A confirm sends the trimmed start and end; a cancel sends the same song fields without
     * times.
     */
    private fun reportMusicTrim(trim: Boolean, musicInfo: MusicInfo) {
        if (trim) {
            var startTime = 0L
            // Defaults to the whole song, from 0 to its duration, when there are no trim params.
            var endTime = musicInfo.duration.toLong()
            musicInfo.trimAudioParams?.apply {
                startTime = selectionStart
                endTime = selectionStart + musicInfo.trimAudioParams!!.trimDuration
            }
            EventReporter.getInstance().reportUploadProgress(
                businessId,
                "video_edit_page",
                MediaPageHelper.getPrePageTag(jobId, subPageName),
                jobId,
                "",
                musicInfo.musicId,
                musicInfo.title,
                MediaPageHelper.getMusicAuthorId(musicInfo),
                musicInfo.rank.toString(),
                MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                startTime.toString(),
                endTime.toString(),
                musicInfo.musicId,
                musicInfo.duration,
                "media_edit_music",
                FileUtils.getFileName(musicInfo.musicPath),
                pageIndex
            )
        } else {
            EventReporter.getInstance().reportRenderTime(
                businessId,
                "video_edit_page",
                MediaPageHelper.getPrePageTag(jobId, subPageName),
                jobId,
                "",
                musicInfo.musicId,
                musicInfo.title,
                MediaPageHelper.getMusicAuthorId(musicInfo),
                musicInfo.rank.toString(),
                MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                musicInfo.duration,
                "media_edit_music",
                FileUtils.getFileName(musicInfo.musicPath),
                pageIndex
            )
        }
    }

    /**
     * Quits without sending anything if the job has no cached edit entity.
     */
    private fun reportMusicChanged(actionType: String, musicInfo: MusicInfo, musicTrim: Boolean) {
        val jobData = EditPageDataCache.getInstance().getEntity(jobId) ?: return
        val duration = jobData.videoMillisecondDuration
        val musicId = musicInfo.musicId
        val musicName = musicInfo.title
        val nativeDuration = musicInfo.durationMs
        val musicOffset = musicInfo.trimAudioParams?.musicPlayTimeOffsetVideo ?: 0L
        val fileName = FileUtils.getFileName(musicInfo.musicPath)

        // trim info
        val trimInfo = JsonObject()
        trimInfo.addProperty("is_trimmed", musicTrim)
        val trimStartTime = musicInfo.trimStartTime

        // real dest duration
        val musicDestDurationMillis = duration - musicOffset
        // real total duration
        val musicTotalDurationMillis = nativeDuration - trimStartTime

        // The shorter of the two windows is what plays. With the numbers above it is 25000, so
        // trimEndTime is 35000, reported as trim_start 10 and trim_end 35 seconds.
        val trimDuration = musicTotalDurationMillis.coerceAtMost(musicDestDurationMillis)
        val trimEndTime =
            trimStartTime + musicTotalDurationMillis.coerceAtMost(musicDestDurationMillis)
        trimInfo.addProperty("trim_start", trimStartTime / 1000)
        trimInfo.addProperty("trim_end", trimEndTime / 1000)

        val originalVolume = jobData.audioAttribute.originalVolume
        val bgmVolume = jobData.audioAttribute.bgmVolume
        val originalVolumeChanged = jobData.audioAttribute.isOriginalVolumeChanged
        val bgmVolumeChanged = jobData.audioAttribute.isBgmVolumeChanged
        val keepVideoSound = jobData.audioAttribute.isKeepVideoSound
        // The original-sound volume is reported as 0 unless video sound is kept; volumes are
        // scaled by 100, so 0.8 becomes 80.
        var originalVolumeValue = 0
        if (keepVideoSound) {
            originalVolumeValue = (originalVolume * 100).toInt()
        }
        val bgmVolumeValue = (bgmVolume * 100).toInt()
        val musicPlayTimeOffsetValue = musicOffset / 1000

        // The offset in seconds, floored at 0. Example: a 5 s offset with 25 s left gives 5 and
        // 25; a 3000 ms video with a 5000 ms offset gives -2 s left, so both are set to 0 below.
        var verifyVideoEndTime = 0L.coerceAtLeast(musicPlayTimeOffsetValue).toInt()
        var verifyTrimEndTime = (musicDestDurationMillis / 1000).toInt()

        // the play offset must lie within the video's remaining duration, otherwise both are reported as 0
        if (verifyVideoEndTime > verifyTrimEndTime || musicPlayTimeOffsetValue > verifyTrimEndTime) {
            verifyVideoEndTime = 0
            verifyTrimEndTime = 0
        }

        // 点击确认/button/取消
        biTrack.trackMusicChanged(
            jobId,
            "video",
            musicId,
            musicName,
            (trimDuration / 1000).toInt(),
            actionType, // button
            trimInfo,
            fileName,
            pageIndex,
            originalVolumeChanged,
            originalVolumeValue,
            bgmVolumeChanged,
            bgmVolumeValue,
            verifyVideoEndTime,
            verifyTrimEndTime
        )
    }

    fun reportMusicTabImpression() {
        biTrack.trackMusicTabImpression(jobId, pageIndex)
    }

    /**
     * Position 0 is reported as the music tab and 1 as the volume tab; other positions send
     * nothing. The businessId read from SSZMediaManager here hides the inherited one inside each
     * branch.
     */
    fun reportMusicPanelSelected(position: Int) {
        when (position) {
            0 -> {
                biTrack.trackVolumeMusicClick(jobId, pageIndex)
                val businessId = SSZMediaManager.getInstance().getBusinessId(jobId)
                EventReporter.getInstance().reportTabClick(
                    MediaPageHelper.getEntryType(businessId),
                    "video_edit_page",
                    MediaPageHelper.getPrePageTag(jobId, subPageName),
                    jobId,
                    "music"
                )
            }
            1 -> {
                // 点击原声tab
                biTrack.trackMusicVolumeClick(jobId, pageIndex)
                biTrack.trackVolumeTabImpression(jobId, pageIndex)
                val businessId = SSZMediaManager.getInstance().getBusinessId(jobId)
                EventReporter.getInstance().reportTabClick(
                    MediaPageHelper.getEntryType(businessId),
                    "video_edit_page",
                    MediaPageHelper.getPrePageTag(jobId, subPageName),
                    jobId,
                    "volume"
                )
            }
            else -> { }
        }
    }

    fun reportMusicSelected(select: Boolean, musicInfo: MusicInfo) {
        if (select) {
            musicTrim = false
            EventReporter.getInstance().reportMention(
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
        } else {
            EventReporter.getInstance().reportMetadata(
                businessId,
                "video_edit_page",
                MediaPageHelper.getPrePageTag(jobId, subPageName),
                jobId,
                "",
                musicInfo.musicId,
                musicInfo.title,
                MediaPageHelper.getMusicAuthorId(musicInfo),
                musicInfo.rank.toString(),
                MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                musicInfo.duration.toString()
            )
        }
    }

    /**
     * The business id is converted to a number with parseIntSafe before the event is sent.
     */
    fun reportMusicItemPercentImpression(musicInfo: MusicInfo, rank: Int) {
        EventReporter.getInstance().reportEffectParams(
            MediaPageHelper.parseIntSafe(businessId),
            "video_edit_page",
            MediaPageHelper.getPrePageTag(jobId, subPageName),
            jobId,
            musicInfo.musicId,
            MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
            rank
        )
    }

    fun reportMusicTabImpressionMusicClickUse(position: Int) {
        // The musicId may be null when no current music is set.
        biTrack.trackMusicUseClick(jobId, curUsedMusicInfo?.musicId, position, pageIndex)
    }

    fun reportMusicTabImpressionMusicUse(position: Int) {
        biTrack.trackMusicUseImpression(jobId, curUsedMusicInfo?.musicId, position, pageIndex)
    }

    /**
     * Read from the camera config on every access, so a config change applies to the next trim
     * check.
     */
    val trimMinDuration: Long
        get() = globalConfig.cameraConfig.minDuration.toLong()

    /**
     * Every position carried by these callbacks comes from the helper callback in loadMusicData
     * after a range check; onError is passed on without one, and onListLoaded fires only for a
     * non-null list.
     */
    interface MusicLibCallback {
        fun onStateChanged(state: Int, position: Int)
        fun onProgress(progress: Long, total: Long, position: Int)
        fun onDownloadFailed(position: Int)
        fun onListLoaded()
        fun onError(errorCode: Int, hint: String?)
    }
}
