/*
 * Holds one voiceover editing session for a screen. initFromBundle chooses either a multi-video
 * repository or a single-video session, records the keep-sound flag as it was at the start,
 * initialises the presenter and creates the matching edit listener. Most other methods pass their
 * work to that repository and its presenter. When there is no repository, because init failed or
 * has not run or release was called, they return null, empty lists, -1 or 0. The two LiveData
 * fields are updated only by refreshData and by undo.
 */
package voiceover

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.log3.MediaLog
import app.player.PlayerContract
import app.player.PlayerSession
import app.player.VoiceOverMultiVideoRepository
import app.player.VoiceOverSource
import app.voiceover.VoiceOverEditState
import app.voiceover2.VoiceoverRangeUtils
import app.voiceover3.BaseVoiceoverEditPresenter
import app.voiceover3.VoiceoverEditListener
import app.voiceover3.VoiceoverEditPresenter
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.trim.MediaTrimHighlightView
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import income.thumbnail.ThumbnailUtil
import media.track.TrackInfo
import progress.ProgressTracker

class VoiceOverViewModel(application: Application) : AndroidViewModel(application) {

    private val voiceOverListLiveData = MutableLiveData<List<SSZMediaVoiceoverData>>()

    /** 获取语音列表 LiveData */
    fun getVoiceOverList(): MutableLiveData<List<SSZMediaVoiceoverData>> {
        return voiceOverListLiveData
    }

    private val keepSoundLiveData = MutableLiveData<Boolean>()
    fun getKeepSoundLiveData(): MutableLiveData<Boolean> = keepSoundLiveData

    private var voiceOverProcessor: VoiceoverEditListener? = null

    fun getVoiceOverProcessor(): VoiceoverEditListener? {
        return voiceOverProcessor
    }

    /** 初始化 */
    fun initFromBundle(bundle: Bundle?): Boolean {
        if (bundle == null) {
            MediaLog.logDebug(TAG, "init bundle is null!!")
            return false
        }
        // If the key is missing, getBoolean gives false and the single-video session is used.
        val isMultipleVideoFeatures = bundle.getBoolean("is_multi_video")
        MediaLog.logDebug(TAG, "init, isMultipleVideoFeatures: $isMultipleVideoFeatures")
        val repository: PlayerContract? = if (isMultipleVideoFeatures) {
            VoiceOverMultiVideoRepository.create(bundle)
        } else {
            PlayerSession.fromBundle(bundle)
        }
        if (repository == null) {
            MediaLog.logDebug(TAG, "repository is null!!")
            return false
        }
        // These fields are set only after the null check, so a failed init leaves the existing
        // state unchanged.
        this.repository = repository
        this.isMultipleVideoFeatures = isMultipleVideoFeatures
        val info = repository.entity
        MediaLog.logDebug(TAG, "初始化，start: ${info.startTime}, end: ${info.endTime}")
        // This records the flag before any edits. resetEditing reports it later, whatever the user
        // has toggled since.
        initState = InitState(info.isKeepVideoSound2)
        repository.presenter.init()
        // The listener type follows the same flag as the repository: multi-video sessions get
        // VoiceoverEditPresenter.
        voiceOverProcessor = if (isMultipleVideoFeatures) {
                VoiceoverEditPresenter(info)
        } else {
                BaseVoiceoverEditPresenter(info)
        }
        return true
    }

    private var repository: PlayerContract? = null

    private var isMultipleVideoFeatures: Boolean = false

    /** 是否主视频关联多个片段 */
    val isMultipleVideo: Boolean
        get() = isMultipleVideoFeatures

    private var initState: InitState? = null

    /** 释放 */
    fun release() {
        MediaLog.logInfo(TAG, "release, isMultipleVideoFeatures: $isMultipleVideoFeatures")
        repository?.release()
        // After this line, the repository-backed getters return their defaults until
        // initFromBundle runs again.
        repository = null
        if (isMultipleVideoFeatures) {
            ThumbnailUtil.cancelAllThumbnails()
        }
    }

    /** 重置正在编辑的 */
    fun resetEditing(): VoiceOverResult? {
        val repo = repository ?: return null
        // The result pairs the reset list with the keep-sound flag from init. It falls back to
        // true if no init state exists.
        return VoiceOverResult(repo.presenter.reset(), initState?.isKeepVideoSound ?: true)
    }

    /** 保存正在编辑的 */
    fun saveEditing(): VoiceOverResult? {
        val repo = repository ?: return null
        val info = getVideoInfo() ?: return null
        // A value set through the LiveData wins over the entity's flag. It is also written back
        // into the entity before the result is built.
        val keepSound = getKeepSoundLiveData().value ?: info.isKeepVideoSound2
        info.setKeepVideoSound(keepSound)
        // The saved list is copied into a new ArrayList, so later presenter edits do not change
        // the returned result.
        val list = ArrayList(repo.presenter.savedList)
        return VoiceOverResult(list, keepSound)
    }

    /** 撤销操作 */
    fun undo(): Long {
        val repo = repository ?: return -1
        val result = repo.presenter.undo()
        MediaLog.logDebug(TAG, "undo, time: $result")
        // -1 means nothing was undone. Observers are notified only when an undo actually happened.
        if (result != -1L) {
            voiceOverListLiveData.value = getVoiceOverDataList()
        }
        return result
    }

    /** 刷新数据 */
    fun refreshData() {
        voiceOverListLiveData.value = getVoiceOverDataList()
        // Keep sound is reported as true when there is no video info.
        keepSoundLiveData.value = getVideoInfo()?.isKeepVideoSound2 ?: true
    }

    /** 获取编辑器时间轴 */
    fun getTimeline(): SolneRixTimeline? {
        return repository?.timeline
    }

    /** 获取当前语音列表 */
    fun getVoiceOverDataList(): List<SSZMediaVoiceoverData> {
        return repository?.presenter?.voiceOverList ?: emptyList()
    }

    fun getTrackList(): List<VoiceOverEditState> {
        return repository?.presenter?.recordList ?: emptyList()
    }

    /**绑定播放器*/
    fun bindPlayer(player: SSZBusinessVideoPlayer?) {
        repository?.player = player
    }

    // 是否有音频轨道
    fun hasAudioTrack(): Boolean {
        // This returns the presenter's modified flag, not a check of the actual audio tracks.
        return repository?.presenter?.isModified ?: false
    }

    /**获取开始*/
    val startPosition: Long
        get() = getVideoInfo()?.startTime ?: 0

    /**获取结束*/
    val endPosition: Long
        get() = getVideoInfo()?.endTime ?: 0

    fun addVoiceOver(recordBean: VoiceOverRecorder.RecordBean?): SSZMediaVoiceoverData? {
        return repository?.presenter?.appendRecord(recordBean)
    }

    fun getEffectList(): List<TrackInfo> {
        return repository?.tracks ?: mutableListOf()
    }

    fun getTrimHighlight(data: SSZMediaVoiceoverData): MediaTrimHighlightView.Range2<Float, Float> {
        // The range is computed against the clip's start and end positions. Both of these are 0
        // when there is no repository.
        return VoiceoverRangeUtils.toRangeFraction(data, startPosition, endPosition)
    }

    fun getHighlightRanges(voiceOverList: List<SSZMediaVoiceoverData>): List<MediaTrimHighlightView.Range2<Float, Float>> {
        return VoiceoverRangeUtils.toRangeFractions(voiceOverList, startPosition, endPosition)
    }

    fun getEditorState(): ProgressTracker? {
        return repository?.buildState()
    }

    fun getVoiceOverAt(progress: Long): SSZMediaVoiceoverData? {
        return repository?.presenter?.findAt(progress)
    }

    fun getVideoInfo(): VoiceOverSource? {
        return repository?.entity
    }

    data class InitState(val isKeepVideoSound: Boolean)

    companion object {
        private const val TAG = "SSZVoiceOverViewModel"
    }
}
