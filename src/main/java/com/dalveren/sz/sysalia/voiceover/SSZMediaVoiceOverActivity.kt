/*
 * Runs a screen for recording voiceovers over a video: playback position decides where recording
 * may start and stop, and each finished take becomes a segment that is added both to the view
 * model and to the player. Player callbacks, the control overlay, the progress tracker and the
 * tool panel all report positions, and each one funnels into the same checks: findVoiceOverAt,
 * isEndOfVideo and stopRecordingInternal. The view model holds the segment list, the time range
 * and the keep-sound flag, and LiveData observers push its changes back into the panel and the
 * track volumes. On save, the result goes back either through a shared page cache plus an activity
 * result, or as an event-bus post. Cleanup and usage reporting run once, from reportExit.
 */
package com.dalveren.sz.sysalia.voiceover

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.ids.ColorRes2
import app.ids.StringRes2
import app.ids3.PlayerTagUtils
import app.ids3.RegionAdapter
import app.files.StringUtils
import app.livechat.toggle.CheckedActionListener
import app.livechat.toggle.TimedToggle
import app.livechat.toggle.ViewActionListener
import app.log3.MediaLog
import app.pageedit.EditPageDataCache
import app.playerbase.BasePlayerActivity
import app.voiceover.VoiceOverTrimFlags
import app.voiceover2.toSegment
import app.voiceover2.toSegments
import app.voiceover3.VoiceoverEditListener
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.trim.MediaTrimTopView
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.sysalia.voiceover.view.SSZVoiceOverToolPanel
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import dialog.ConfirmDialog
import dialog.DialogHelper2
import player.container.PlayerItem
import player.events.PlayerEventDispatcher
import player.events.PlayerEventListener
import player.view.ControlImageView
import player.view.ImageSourceView
import events.EffectSavedEvent
import voiceover.VoiceOverResult
import ui.binding.VoiceOverPanelBinding
import voiceover.VoiceOverRecorder
import voiceover.VoiceOverViewModel
import resources.ResourceUtils
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus as EventCenter
import notch.NotchProperty
import progress.ProgressTracker
import video.events.ExtendedPlayEventListener
import video.events.PlayEventDispatcher
import kotlin.math.roundToLong

/**
 * [SSZMediaVoiceOverActivity] is the UI entry point for voiceover features.
 * It handles player initialization, UI interactions, and state synchronization
 * with [VoiceOverViewModel].
 */
class SSZMediaVoiceOverActivity : BasePlayerActivity() {

    /**
     * Inflated lazily on first access, so the content view, the tool panel and the top bar all
     * share this one binding instance.
     */
    private val mBinding by lazy { VoiceOverPanelBinding.inflate(layoutInflater) }

    /**
     * Built directly through the factory's create() rather than taken from a ViewModelStore, so
     * this activity holds the only reference to this instance.
     */
    private val mViewModel: VoiceOverViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory(application)
            .create(VoiceOverViewModel::class.java)
    }

    /**
     * Created on first use and tied to this activity; bindRecorder later gives it the job id and a
     * volume callback.
     */
    private val recorder by lazy {
        VoiceOverRecorder(this)
    }

    /**
     * Obtained from the view model in onCreate; every reporting call goes through it with a safe
     * call, so nothing is reported while it is null.
     */
    private var presenter: VoiceoverEditListener? = null
    /**
     * Target position set by the frame view's seekTo during a drag; -1 means no drag target is
     * pending, and onDragEnd resets it to -1 after using it.
     */
    private var dragPosition: Long = -1L
    /**
     * Set by the first reportExit so that the release and the report run only once, even though
     * both onPause and onDestroy can call it.
     */
    private var isReleased = false

    private val toolPanel: SSZVoiceOverToolPanel
        get() = mBinding.toolPanel

    /**
     * Nullable alias of the base class player; every use goes through a null check or a safe call.
     */
    private val player2: SSZBusinessVideoPlayer?
        get() = player

    /**
     * Interaction flags set by the control and drag callbacks and sent as event properties in
     * reportExit.
     */
    private val usageStats = VoiceOverTrimFlags()

    override fun getPageName(): String = super.getPageName()

    override fun getPageExtra(): String = "voiceover_edit_page"

    override fun isResumeRefreshNeeded(): Boolean = false

    /**
     * Moves the trim top bar down by the top margin of the computed region, so it sits clear of
     * the notch area.
     */
    public override fun onNotchInfo(property: NotchProperty?) {
        val region = RegionAdapter.computeRegionHidingBar(this, property)
        val layoutParams = mBinding.trimTopView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = region.marginTop
        mBinding.trimTopView.layoutParams = layoutParams
    }

    /**
     * Observers are registered before validateIntent, which can call finish() when there are no
     * media jobs, the extras are missing or the view model cannot be initialised.
     */
    override fun initView2() {
        setContentView(mBinding.root)
        window.navigationBarColor = resources.getColor(ColorRes2.navigationBar)

        initObserver()
        validateIntent()
    }

    /**
     * The player is bound and configured before the views are set up, because setupToolPanel reads
     * the player position; refreshData then runs with the observers already in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewModel.bindPlayer(player)
        setupPlayer2()
        initView()

        mViewModel.refreshData()
        presenter = mViewModel.getVoiceOverProcessor()
        presenter?.saveAndReport()
    }

    /**
     * Data sources and the start position come from the view model, so it must be initialised from
     * the intent before the player config is built.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig = SSZBusinessPlayerConfig.Builder()
        .setContainerView(mBinding.container)
        .setLifecycle(lifecycle)
        .setLoopMode(false)
        .setComponentList(createPlayerPlugins())
        .setDataSources(mViewModel.getEffectList())
        .setStartPosition(mViewModel.startPosition)
        .setCanSeekToLimit(false)
        .setHiddenCrossPlatformSticker(false)
        .build()

    /**
     * Initializes observers for ViewModel LiveData.
     * Delegates list changes to [onVoiceOverListChanged].
     */
    private fun initObserver() {
        // Each emitted list replaces the panel's highlight ranges as a whole, so removed segments
        // disappear as well as new ones appearing.
        mViewModel.getVoiceOverList().observe(this) { list ->
            onVoiceOverListChanged(list)
        }
        // Fires both when the checkbox is toggled (setupToolPanel writes this LiveData) and when
        // the view model sets it, so track volumes stay in sync with the flag.
        mViewModel.getKeepSoundLiveData().observe(this) { value ->
            onKeepVoiceChanged(value)
        }
    }

    /**
     * Sets up the initial UI parts (Top Bar and Tool Panel).
     */
    private fun initView() {
        setupTopBar()
        setupToolPanel()
    }

    /**
     * Updates the tool panel with the voiceover data list.
     * Only shows the cancel button when the recorder is not recording and the list is non-empty.
     */
    private fun onVoiceOverListChanged(list: List<SSZMediaVoiceoverData>) {
        // Recording state is read at emission time, so a list change during a recording hides the
        // cancel button.
        toolPanel.setCancelVisible(list.isNotEmpty() && !recorder.isRecording())
        toolPanel.setVoiceOverList(mViewModel.getHighlightRanges(list))
    }

    /**
     * Handles the 'Keep Voice' toggle action.
     * Syncs the UI state in [SSZVoiceOverToolPanel] and mutes/unmutes relevant player tracks.
     */
    private fun onKeepVoiceChanged(value: Boolean) {
        // For example, value=false sets the video track to 0, while value=true with no video info
        // falls back to 1.0.
        MediaLog.logDebug("SSZMediaVoiceOverActivity", "keepVoiceToggle  value:$value")
        toolPanel.setCheckBoxState(checked = value)

        val videoInfo = mViewModel.getVideoInfo()
        player2?.setTrackVolume(
            "TRACK_VIDEO",
            if (value) videoInfo?.volume ?: 1.0f else 0.0f,
        )

        // The BGM track is changed only when a stitch audio entity with a non-empty stitch id
        // exists; otherwise it is left untouched.
        if (videoInfo?.stitchAudioEntity != null &&
            !StringUtils.isEmpty(videoInfo.stitchAudioEntity?.stitchId)
        ) {
            player2?.setTrackVolume(
                "TRACK_BGM",
                if (value) videoInfo.volume else 0.0f,
            )
        }
    }

    /**
     * Configures the player components and listeners required for voiceover mode.
     */
    private fun setupPlayer2() {
        // With no video info no listeners are attached, so the recording stop-on-progress and
        // completion handling never run.
        if (mViewModel.getVideoInfo() == null) return

        player2?.run {
            setAutoReplay(false)

            setEventListener(object : ExtendedPlayEventListener {
                override fun onPlayStateChanged(playState: Int) {
                    // 5: playback completed
                    if (playState == 5) {
                        // On completion, an active recording is closed at endPosition; otherwise
                        // the player pauses and rewinds to startPosition, so the next play starts
                        // from the start of the range.
                        MediaLog.logInfo(
                            "SSZMediaVoiceOverActivity",
                            "onPlayStateChange  onCompleted, isRecording:${recorder.isRecording()}, " +
                                "currentPosition: ${player2?.currentPosition}, " +
                                "duration: ${player2?.duration}, " +
                                "getEndPosition: ${mViewModel.endPosition}",
                        )
                        if (recorder.isRecording()) {
                            stopRecordingInternal(mViewModel.endPosition)
                            toolPanel.onProgressUpdate(
                                mViewModel.endPosition,
                                true,
                                isEnd = true,
                            )
                        } else {
                            player2?.pause()
                            val startPosition = mViewModel.startPosition
                            player2?.seekTo(startPosition)
                            toolPanel.onProgressUpdate(
                                startPosition,
                                findVoiceOverAt(startPosition) != null,
                                false,
                            )
                        }
                    }
                }

                // Play events go through the shared dispatcher with this listener as the source.
                override fun onPlayEvent(playEvent: Int, data: Bundle?) {
                    PlayEventDispatcher.dispatchPlayEvent(
                        this,
                        playEvent,
                        data,
                    )
                }
            })
            setListener(object : PlayerEventListener {
                override fun onProgress(progress: Long, duration: Long) {
                    // Every progress tick refreshes the panel, and it also enforces that a
                    // recording never runs into an existing segment or past the end.
                    val player = player2 ?: return
                    val voiceData = findVoiceOverAt(progress)
                    val isEnd = isEndOfVideo(progress)
                    toolPanel.onProgressUpdate(progress, voiceData != null, isEnd)

                    // 当前播放进度所在位置已经录制或已到结尾，则停止录音
                    if (recorder.isRecording() && (voiceData != null || isEnd)) {
                        // Example: a recording running from 2000 ms reaches an existing segment
                        // that starts at 5000 ms; at that tick the take is closed with endProgress
                        // 5000.
                        MediaLog.logInfo(
                            "SSZMediaVoiceOverActivity",
                            "onProgressUpdate stopRecording progress: $progress, " +
                                "currentPosition: ${player.currentPosition}, " +
                                "duration: $duration, " +
                                "getEndPosition: ${mViewModel.endPosition}, " +
                                "hitData: $voiceData, isEnd: $isEnd",
                        )
                        stopRecordingInternal(progress)
                    }
                }

                override fun onLifecycleEvent(event: Lifecycle.Event) {
                    // Uses the current position as the end of the take, so the part recorded
                    // before the pause is kept.
                    val player = player2 ?: return
                    // [Lifecycle.Event.ON_PAUSE] 时停止录制
                    if (event == Lifecycle.Event.ON_PAUSE && recorder.isRecording()) {
                        stopRecordingInternal(player.currentPosition)
                    }
                }

                // Despite its name, this is called with width, height and rotation, and it builds
                // thumbnails only in multi-video mode.
                override fun onSeek(width: Int, height: Int, rotation: Int) {
                    // 生成拖拽条缩略图
                    if (mViewModel.isMultipleVideo) {
                        toolPanel.startThumbnailForMultiVideo(mViewModel, width, height)
                    }
                }

                // The remaining callbacks only forward to PlayerEventDispatcher with this listener
                // as the source.
                override fun onCompleted() {
                    PlayerEventDispatcher.dispatchCompleted(this)
                }

                override fun onPaused() {
                    PlayerEventDispatcher.dispatchPaused(this)
                }

                override fun onReady() {
                    PlayerEventDispatcher.dispatchReady(this)
                }

                override fun onVideoSizeChanged(
                    videoWidth: Int,
                    videoHeight: Int,
                    rotation: Int,
                ) {
                    // Size changes are forwarded as seek events carrying the new dimensions.
                    PlayerEventDispatcher.dispatchSeek(
                        this,
                        videoWidth,
                        videoHeight,
                        rotation,
                    )
                }
            })
            // The player is left paused after setup, so nothing plays or records until the user
            // acts.
            pause()
        }
    }

    /**
     * Creates the visual state for the tool panel.
     * Determines button visibility/enable state based on content and playback position.
     */
    private fun createPanelState(): SSZVoiceOverToolPanel.IdleState {
        // Builds the idle state from three inputs: whether any segments exist, whether the
        // recorder is recording, and the negated canNotRecord value.
        val isListEmpty = mViewModel.getVoiceOverDataList().isEmpty()
        val eventPosition = player2?.currentPosition ?: 0L
        // canNotRecord is true when the position is before endPosition and isSamePlayerPosition is
        // false. Example: endPosition 10000 and position 4000 give true, so the third IdleState
        // argument is false.
        val canNotRecord = (
            eventPosition < mViewModel.endPosition &&
                !PlayerTagUtils.isSamePlayerPosition(
                    player2?.currentPosition ?: 0L,
                    player2,
                )
            )
        return SSZVoiceOverToolPanel.IdleState(isListEmpty, recorder.isRecording(), !canNotRecord)
    }

    /**
     * listOfNotNull drops the thumbnail when there is no sourceId and drops the progress view when
     * there is no editor state; the order is always thumbnail, control, then progress.
     */
    private fun createPlayerPlugins(): List<PlayerItem> {
        // media thumbnail view
        val mediaThumbnailView = mViewModel.getVideoInfo()?.sourceId?.let {
            ImageSourceView(this).also { view ->
                view.setImageFromPath(it)
            }
        }

        // control image view
        val controlImageView = ControlImageView(this).apply {
            setControlEventListener(
                object : ControlImageView.ControlEventListener {

                    // 播放完毕后，点击place-holder再次播放
                    override fun shouldInterceptClick(): Boolean {
                        // The click is taken over only when the player is paused and at the end;
                        // in that case playback restarts from startPosition and the default click
                        // handling is skipped.
                        val player2 = player2 ?: return false

                        // 多视频时以接近结束的[progressOffset]位置判断是否播放结束
                        val progressOffset = if (mViewModel.isMultipleVideo) 25 else 0
                        // Example in multi-video mode: position 9980 plus the offset 25 gives
                        // 10005, which is at or past an endPosition of 10000, so the video counts
                        // as ended.
                        val isEOF = isEndOfVideo(player2.currentPosition + progressOffset)

                        MediaLog.logInfo(
                            "SSZMediaVoiceOverActivity",
                            "doClickBySelf, isEndOfVideo: $isEOF, " +
                                "currentPosition: ${player2.currentPosition}, " +
                                "duration: ${player2.duration}, " +
                                "progressOffset: $progressOffset",
                        )
                        if (!player2.isPauseHandled || !isEOF) {
                            return false
                        }
                        player2.seekTo(mViewModel.startPosition)
                        player2.start()
                        return true
                    }

                    // When the click leaves the player paused, any active take is closed at the
                    // clicked position; otherwise the panel shows its idle state. The stat flags
                    // record which kind of click happened.
                    override fun onControlClick(view: ControlImageView, position: Long) {
                        val player2 = player2 ?: return
                        if (player2.isPauseHandled) {
                            if (recorder.isRecording()) {
                                stopRecordingInternal(position)
                            } else {
                                toolPanel.showIdleState(createPanelState())
                            }
                            usageStats.isSelected = true
                        } else {
                            usageStats.isEnabled = true
                        }
                        // The panel is refreshed from the player's own position rather than the
                        // click position.
                        val eventPosition = player2.currentPosition
                        toolPanel.onProgressUpdate(
                            eventPosition,
                            findVoiceOverAt(eventPosition) != null,
                            isEndOfVideo(eventPosition),
                        )
                    }
                },
            )
        }

        // progress view
        val progressView = mViewModel.getEditorState()?.apply {
            setCallback(
                object : ProgressTracker.ProgressCallback {
                    // Progress updates are suppressed while the user drags, while the player is
                    // paused and while recording, so the tracker does not fight those states.
                    override fun interruptProgressUpdate(): Boolean {
                        val player2 = player2 ?: return false
                        MediaLog.logDebug(
                            "SSZMediaVoiceOverActivity",
                            "interruptProgressUpdate isDragging:" +
                                "${toolPanel.isDragging()}, " +
                                "isHandlePaused:${player2.isPauseHandled}, " +
                                "isRecording:${recorder.isRecording()}",
                        )
                        if (toolPanel.isDragging() || player2.isPauseHandled || recorder.isRecording()) {
                            return true
                        }
                        return false
                    }

                    // When an update is interrupted the player is paused; this does not stop an
                    // active recording.
                    override fun onInterrupt(currentPosUs: Long) {
                        player2?.pause()
                    }

                    // isEnd is passed as false on tracker seeks, so the record button is not shown
                    // as being at the end here.
                    override fun onSeek(progress: Long) {
                        toolPanel.onProgressUpdate(
                            progress,
                            findVoiceOverAt(
                                progress,
                            ) != null,
                            isEnd = false,
                        )
                    }
                },
            )
        }

        return listOfNotNull(
            mediaThumbnailView,
            controlImageView,
            progressView,
        )
    }

    /**
     * An active take is saved before the decision is made. When an audio track exists the user
     * must confirm in a dialog; otherwise the edits are reset and the result is returned at once.
     */
    private fun onExitRequested() {
        mViewModel.getVideoInfo()?.let { presenter?.reportPageView() }
        if (recorder.isRecording()) {
            stopRecordingCurrent()
        }

        if (mViewModel.hasAudioTrack()) {
            player2?.pause()
            showExitDialog()
        } else {
            val data = mViewModel.resetEditing()
            saveAndFinish(data)
        }
    }

    /**
     * Common validation logic to determine if recording can proceed at a specific progress.
     */
    private fun enableRecord(progressUs: Long): Boolean {
        // The input is in microseconds and is rounded to milliseconds. Example: 1234567 µs becomes
        // 1234.567, which rounds to 1235 ms.
        val progress = (progressUs / 1000.0).roundToLong()
        MediaLog.logInfo(
            "SSZMediaVoiceOverActivity",
            "enableRecord, progressUs: $progressUs, computed progress: $progress",
        )
        // The checks run in order: an existing segment at this position, then the end of the
        // range, then an active recorder. The first check that fails returns false.
        val hitData = findVoiceOverAt(progress)
        if (hitData != null) {
            MediaLog.logNotice(
                "SSZMediaVoiceOverActivity",
                "enableRecord return false because has hitData: $hitData, progress: $progress",
            )
            return false
        }
        if (isEndOfVideo(progress)) {
            MediaLog.logNotice(
                "SSZMediaVoiceOverActivity",
                "enableRecord return false because isEndOfVideo, progress: $progress",
            )
            return false
        }

        // Recording is refused while isRecorderActive() is true, even though the log message
        // speaks of readiness.
        if (recorder.isRecorderActive()) {
            MediaLog.logNotice(
                "SSZMediaVoiceOverActivity",
                "enableRecord return false because is NOT readyToRecord, progress: $progress",
            )
            return false
        }

        return true
    }

    private fun validateIntent() {
        // The screen needs at least one media job, intent extras, and a successful view-model
        // init. If any one is missing the activity finishes and the recorder is never bound.
        if (SSZMediaManager.getInstance().mediaJobCount <= 0) {
            MediaLog.logDebug("SSZMediaVoiceOverActivity", "mediaJobCount <= 0 return!!")
            finish()
            return
        }
        val bundle = intent.extras
        if (bundle == null) {
            MediaLog.logDebug("SSZMediaVoiceOverActivity", "bundle is null return!!")
            finish()
            return
        }
        if (!mViewModel.initFromBundle(bundle)) {
            MediaLog.logDebug("SSZMediaVoiceOverActivity", "viewModel init fail return!!")
            finish()
            return
        }
        bindRecorder()
    }

    /**
     * Connects the audio recorder with current video information and volume updates.
     */
    private fun bindRecorder() {
        // Without video info the recorder gets no job id and no volume callback.
        val videoInfo = mViewModel.getVideoInfo() ?: return
        recorder.setJobId(videoInfo.jobId)
        // Each volume level reported by the recorder is passed on to the panel through
        // applyVolume.
        recorder.setRecorderCallback { volume ->
            applyVolume(volume)
        }
    }

    /**
     * Updates the visual feedback of the tool panel based on recorded volume levels.
     */
    private fun applyVolume(volume: Float) {
        toolPanel.setVolume(volume)
    }

    /**
     * Configures the tool panel with data fetchers and action listeners.
     */
    private fun setupToolPanel() {
        val videoInfo = mViewModel.getVideoInfo() ?: return
        toolPanel.run {
            // The initial checkbox state comes from the video info's two sound flags; after that
            // the keep-sound LiveData drives it.
            setCheckBoxState(videoInfo.isUseVideoSound2, videoInfo.isKeepVideoSound2)
            setup(mViewModel)
            setEventListener(
                object : CheckedActionListener {
                    override fun onCheckedChanged(isChecked: Boolean) {
                        MediaLog.logDebug(
                            "SSZMediaVoiceOverActivity",
                            "updateKeepVoiceState  checked:$isChecked",
                        )
                        // Writing the LiveData triggers onKeepVoiceChanged through the observer,
                        // which updates both the panel and the track volumes.
                        mViewModel.getKeepSoundLiveData().value = isChecked
                    }

                    // This callback stops the current take at the player's position.
                    override fun onStart() {
                        val player = player2 ?: return
                        MediaLog.logDebug(
                            "SSZMediaVoiceOverActivity",
                            "notifyStopRecording, currentPosition:${player.currentPosition}",
                        )
                        stopRecordingInternal(player.currentPosition)
                    }

                    // This callback undoes the last segment, and only when not recording. It seeks
                    // back to the position returned by undo, where a negative value means nothing
                    // was undone, and then hands the player the remaining segments.
                    override fun onStop() {
                        val player = player2 ?: return
                        if (recorder.isRecording()) {
                            MediaLog.logDebug("SSZMediaVoiceOverActivity", "undo. is in recording state. return!")
                            return
                        }
                        val progressUs = mViewModel.undo()
                        if (progressUs < 0) {
                            MediaLog.logDebug("SSZMediaVoiceOverActivity", "undo  failure  return!")
                            return
                        }
                        val segments =
                            mViewModel.getVoiceOverDataList().toSegments()
                        player.pause()
                        player.seekTo(progressUs)
                        // The player receives the full remaining list again, so the removed
                        // segment is no longer heard.
                        player.addVoiceOvers(segments)
                        toolPanel.onProgressUpdate(
                            progressUs,
                            false,
                            isEndOfVideo(progressUs),
                        )
                    }

                    // This callback starts recording. It reads the position in both milliseconds
                    // and microseconds; the microsecond value is checked by enableRecord and then
                    // rounded to get the recorder's start time.
                    override fun onReset() {
                        val player = player2 ?: return
                        val progress = player.currentPosition
                        val progressUs = player.currentPositionUs
                        MediaLog.logInfo(
                            "SSZMediaVoiceOverActivity",
                            "notifyRecording, currentPosition: $progress, " +
                                "currentPositionUs: $progressUs, " +
                                "duration: ${player.duration}",
                        )
                        if (!enableRecord(progressUs)) {
                            MediaLog.logInfo(
                                "SSZMediaVoiceOverActivity",
                                "notifyRecording currentPosition is not allowed to record!",
                            )
                            return
                        }
                        val progressMs =
                            (progressUs / 1000.0).roundToLong()
                        MediaLog.logInfo(
                            "SSZMediaVoiceOverActivity",
                            "notifyRecording, use progress[$progressMs] to start record",
                        )
                        // Muting is turned on before the recorder starts. If startRecord fails it
                        // is turned back off, so a failed start never leaves the player muted.
                        player.setMuted(true)
                        if (!recorder.startRecord(progressMs)) {
                            MediaLog.logDebug(
                                "SSZMediaVoiceOverActivity",
                                "notifyRecording startRecorder fail  return!",
                            )
                            player.setMuted(false)
                            return
                        }
                        // The recording state takes its start from the player's current position
                        // through createProgressState.
                        toolPanel.showRecordingState(createProgressState())
                        player.setMuted((true))
                        // Playback starts only after the recorder has started, so the recorded
                        // audio lines up with the video from progressMs onward.
                        player.start()
                    }
                },
            )
            setItemClickListener(
                object : ViewActionListener {
                    // These item callbacks only forward to the presenter, and only when video info
                    // exists.
                    override fun onViewShown(view: View) {
                        if (mViewModel.getVideoInfo() == null) return
                        presenter?.onActiveChanged(view.isEnabled)
                    }

                    override fun onViewHidden(view: View) {
                        if (mViewModel.getVideoInfo() == null) return
                        presenter?.onPreview()
                    }

                    override fun onCheckBoxChanged(checkBox: AppCompatCheckBox) {
                        if (mViewModel.getVideoInfo() == null) return
                        presenter?.onToggle(
                            checkBox.isChecked,
                        )
                    }
                },
            )
            setFrameViewListener(
                object : SSZVoiceoverMediaFrameView.VoiceoverMediaFrameViewListener {
                    // If playback was paused before the drag, or no seek happened, the earlier
                    // play/pause state is restored. Otherwise the player seeks to the drag target
                    // and resumes, unless that target counts as the player's end position, in
                    // which case it rewinds to startPosition and stays paused.
                    override fun onDragEnd() {
                        val player = player2 ?: return
                        if (!toolPanel.getPlayStateWhenDrag() ||
                            dragPosition < 0
                        ) {
                            MediaLog.logDebug(
                                "SSZMediaVoiceOverActivity",
                                "onStopTrackingTouch, " +
                                    "player.isHandledPaused: ${player.isPauseHandled}",
                            )
                            if (player.isPauseHandled) {
                                player.pause()
                            } else {
                                player.start()
                            }
                        } else {
                            player.seekTo(dragPosition)
                            if (PlayerTagUtils.isSamePlayerPosition(dragPosition, player2)) {
                                val startPosition = mViewModel.startPosition
                                player.seekTo(startPosition)
                                toolPanel.onProgressUpdate(
                                    startPosition,
                                    findVoiceOverAt(startPosition) != null,
                                    false,
                                )
                                player.pause()
                            } else {
                                player.start()
                            }
                        }
                        // The sentinel is cleared so that a later drag with no seek takes the
                        // restore branch.
                        dragPosition = -1L
                    }

                    // Every drag step stores the target and updates the record button from that
                    // position, without starting playback.
                    override fun seekTo(progress: Long, isFromUser: Boolean, isImmediate: Boolean) {
                        val player = player2 ?: return
                        dragPosition = progress
                        player.seekIfReady(progress, false)
                        toolPanel.updateRecordButton(
                            findVoiceOverAt(progress) != null,
                            isEndOfVideo(progress),
                        )
                    }

                    override fun onDragStart() {
                        val player = player2 ?: return
                        // The play state before the drag is saved so onDragEnd can
                        // restore it. The player is paused while dragging.
                        toolPanel.setPlayStateWhenDrag(!player.isPauseHandled)
                        player.pausePlayer()
                        usageStats.isChanged = true
                    }
                },
            )
            // The panel asks these callbacks for the recording flag and for the start and end of
            // the allowed range whenever it needs them.
            setDataFetcher(
                object : TimedToggle {
                    override fun isEnabled(): Boolean {
                        return recorder.isRecording()
                    }

                    override fun endTime(): Long {
                        return mViewModel.endPosition
                    }

                    override fun startTime(): Long {
                        return mViewModel.startPosition
                    }
                },
            )
            // The panel starts out showing startPosition, including whether a segment already
            // covers it.
            onProgressUpdate(
                mViewModel.startPosition,
                findVoiceOverAt(mViewModel.startPosition) != null,
                false,
            )
        }
    }

    /**
     * Sets up the top action bar, including the title and close/done callbacks.
     */
    private fun setupTopBar() {
        // Only the title and the two callbacks are set here; the top margin is handled separately
        // by onNotchInfo.
        mBinding.trimTopView.run {
            tvTitle.text = ResourceUtils.getString(StringRes2.voiceOverTitle)
            tvTitle.visibility = View.VISIBLE
            toggleTextOrDone(false)
            setMediaTopViewCallback(
                object : MediaTrimTopView.Callback {
                    override fun onNext() {
                        MediaLog.logDebug("SSZMediaVoiceOverActivity", "onSave click")
                        // An active recording is stopped first, so its segment is part of
                        // the saved result.
                        if (recorder.isRecording()) {
                            stopRecordingCurrent()
                        }
                        // saveEditing returns the result that is handed to saveAndFinish; it is
                        // reported and the saved event is posted before the activity finishes.
                        val data = mViewModel.saveEditing()
                        mViewModel.getVideoInfo()?.let { presenter?.saveAndReport() }
                        EventCenter.getDefault().post(EffectSavedEvent())
                        saveAndFinish(data)
                    }

                    // The exit flow runs first, and the back click is reported after it.
                    override fun close() {
                        MediaLog.logDebug("SSZMediaVoiceOverActivity", "close click")
                        onExitRequested()
                        mViewModel.getVideoInfo()?.let { presenter?.clickBack() }
                    }
                },
            )
        }
    }

    /**
     * Checks if the player has reached the end of the allowed voiceover region.
     */
    private fun isEndOfVideo(progress: Long): Boolean = PlayerTagUtils.isSamePlayerPosition(
        progress,
        player2,
    ) || progress >= mViewModel.endPosition

    /**
     * Finds any existing voiceover data that overlaps with the given timestamp.
     */
    private fun findVoiceOverAt(progress: Long): SSZMediaVoiceoverData? =
        mViewModel.getVoiceOverAt(progress)

    /**
     * Releases the recorder, the panel preview and the view model once, and then reports the usage
     * flags with the track list. Release happens even when there is no video info; only the report
     * is skipped.
     */
    private fun reportExit() {
        if (isReleased) return
        isReleased = true
        recorder.pauseRecorder()
        toolPanel.stopPreview()
        mViewModel.release()
        if (mViewModel.getVideoInfo() == null) return

        val props = JsonObject()
        props.addProperty("stopped_video", usageStats.isSelected)
        props.addProperty("played_video", usageStats.isEnabled)
        props.addProperty("moved_focus_frame", false)
        props.addProperty("moved_slider", usageStats.isChanged)
        presenter?.submitEditActions(
            mViewModel.getTrackList(),
            props,
        )
    }

    /**
     * A null result just finishes the activity. In multi-video mode the list and the keep-sound
     * flag are stored under the page name and RESULT_OK is set with has_edit=true; in single-video
     * mode the result is posted on the event bus instead.
     */
    private fun saveAndFinish(result: VoiceOverResult?) {
        MediaLog.logDebug(
            "SSZMediaVoiceOverActivity",
            "saveAndFinish, isMultipleVideoFeatures: ${mViewModel.isMultipleVideo}, result: $result",
        )
        result?.let {
            if (mViewModel.isMultipleVideo) {
                EditPageDataCache.getInstanceLazy().setVoiceOverList(
                    pageName,
                    it.voiceoverList,
                    it.keepVideoSound,
                )
                val data = Intent().apply { putExtra("has_edit", true) }
                setResult(RESULT_OK, data)
            } else {
                EventCenter.getDefault().post(it)
            }
        }
        finish()
    }

    /**
     * The positive button discards the edits through resetEditing and finishes; the negative
     * button only reports and keeps the user on the screen.
     */
    private fun showExitDialog() {
        DialogHelper2().showConfirm(
            this,
            object : ConfirmDialog.Callback2 {
                override fun onPositive(dialog: Dialog) {
                    mViewModel.getVideoInfo()?.let {
                        presenter?.trackMediaRemoved("video")
                    }
                    val data = mViewModel.resetEditing()
                    saveAndFinish(data)
                }

                override fun onNegative(dialog: Dialog) {
                    mViewModel.getVideoInfo()?.let {
                        presenter?.trackMediaAdded("video")
                    }
                }
            },
        )
        mViewModel.getVideoInfo()?.let {
            presenter?.trackMediaChanged("video")
        }
    }

    /**
     * Calls reportExit again even when onPause already ran it; isReleased makes the second call
     * return early.
     */
    override fun onDestroy() {
        super.onDestroy()
        reportExit()
    }

    /**
     * The release runs as soon as the activity is finishing, without waiting for onDestroy.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            reportExit()
        }
    }

    /**
     * The default end is read from the player when the call is made, and falls back to 0 when
     * there is no player.
     */
    private fun stopRecordingCurrent(progress: Long = player2?.currentPosition ?: 0L) {
        stopRecordingInternal(progress)
    }

    /**
     * super is not called, so back always goes through the exit flow and its possible confirmation
     * dialog.
     */
    override fun onBackPressed() {
        onExitRequested()
    }

    /**
     * Stops the current voiceover recording, persists the data to ViewModel,
     * and resets the player/UI to an idle state.
     *
     * @param endProgress The timestamp (ms) where the recording is finished.
     */
    private fun stopRecordingInternal(endProgress: Long) {
        // Every path that stops recording goes through here: completion, a progress hit, lifecycle
        // pause, a control click, the panel callback, save and exit.
        MediaLog.logInfo("SSZMediaVoiceOverActivity", "stopRecordingInternal, progress: $endProgress")
        // Stop the player first
        player2?.pause()
        // Unmuting here undoes the mute applied when recording started.
        player2?.setMuted(false)
        // Get recorder data
        val bean = recorder.stopRecord(endProgress)

        // Add to ViewModel
        val voManager = mViewModel
        // When addVoiceOver returns null, no highlight is added and no media is added to the
        // player, but the panel still returns to its idle state.
        voManager.addVoiceOver(bean)?.let { segment ->
            toolPanel.setHighlightRange(voManager.getTrimHighlight(segment))
            player2?.addMedia(segment.toSegment())
        }

        // Reset to idle panel state
        toolPanel.showIdleState(createPanelState())
    }

    /**
     * The recording start shown in the panel is the player's current position, or 0 when there is
     * no player.
     */
    private fun createProgressState(): SSZVoiceOverToolPanel.RecordingState {
        val startProgress = player2?.currentPosition ?: 0L
        return SSZVoiceOverToolPanel.RecordingState(startProgress)
    }

    companion object Launcher {

        /**
         * Puts the entity as a parcelable together with its position (0 when the entity is null)
         * and the config, and marks the screen as single-video.
         */
        fun startForOneVideo(
            context: Activity,
            globalConfig: SSZMediaGlobalConfig?,
            entity: MediaEditBottomBarEntity?,
        ) {
            MediaLog.logDebug("SSZMediaVoiceOverActivity", "startForOneVideo")
            val intent = Intent(context, SSZMediaVoiceOverActivity::class.java)
            val mBundle = Bundle()
            mBundle.putParcelable("media_entity", entity)
            intent.putExtras(mBundle)
            intent.putExtra("KEY_POSITION", entity?.position ?: 0)
            intent.putExtra("global_config", globalConfig)
            intent.putExtra("is_multi_video", false)

            context.startActivityForResult(
                intent,
                108,
            )
        }

        @JvmStatic
        fun startForMultiVideo(activity: Activity, globalConfig: SSZMediaGlobalConfig?) {
            MediaLog.logDebug("SSZMediaVoiceOverActivity", "startForMultiVideo")
            val intent = Intent(activity, SSZMediaVoiceOverActivity::class.java)
            intent.putExtra("global_config", globalConfig)
            intent.putExtra("is_multi_video", true)

            activity.startActivityForResult(
                intent,
                108,
            )
        }
    }
}
