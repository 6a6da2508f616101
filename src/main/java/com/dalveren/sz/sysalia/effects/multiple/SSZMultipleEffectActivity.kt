/*
 * Runs a screen for placing transition effects on a trimmed video. The user taps an effect to drop
 * it at the playback cursor, sees the overlap-resolved effects as colored ranges on the timeline,
 * can undo the most recent one, and then saves or discards. The view model is filled from the
 * launching intent in initData. It holds the trim window (startPosition/endPosition), the mutable
 * mSelectEffectsList and the mNeedStopAtEnd flag. Every add or undo changes that list and then
 * calls updateMaskInfo, which redraws highlights and pushes a new effect chain to the player.
 * Progress and play-state callbacks keep playback inside the trim window, either looping back to
 * startPosition or pausing at endPosition depending on mNeedStopAtEnd.
 */
package com.dalveren.sz.sysalia.effects.multiple

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectEntity
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils
import com.dalveren.sz.sysalia.trim.MediaTrimHighlightView
import com.dalveren.sz.sysalia.trim.MediaTrimTopView
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.sysalia.voiceover.SSZVoiceoverMediaFrameView
import app.sysalia.convert.MultDataConverter
import ui.binding.VoiceoverEditBinding
import dialog.ConfirmDialog
import dialog.DialogHelper2
import events.EffectSavedEvent
import app.ids.ColorRes2
import app.ids.StringRes2
import kotlin.jvm.JvmStatic
import display.MediaEventBus
import app.log3.MediaLog
import talberix.ClipTimelineHelper
import notch.NotchProperty
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModelFactory
import app.playerbase.BasePlayerActivity
import player.view.ControlImageView
import player.view.ImageSourceView
import player.events.PlayerEventListener
import app.ids3.BusinessFeaturesUtils
import app.ids3.PlayerTagUtils
import app.ids3.RegionAdapter
import video.events.ExtendedPlayEventListener
import resource.ResourceUtils
import snapshot.SnapshotComponent
import income.thumbnail.ThumbnailUtil
import app.media.tracking.MediaPageHelper
import app.voiceover.VoiceOverTrimOneVideoInfo
import app.ui2.ViewGestureUtils

class SSZMultipleEffectActivity : BasePlayerActivity() {

    /**
     * Inflated on first access; initView2 installs its root as the content view, so every later
     * binding access reuses that same view tree.
     */
    private val binding by lazy {
        VoiceoverEditBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Built lazily and scoped to this activity. The factory force-unwraps preSubPageName and
     * globalConfig, so the first access throws if the launching intent did not supply them.
     */
    private val viewModel by lazy {
        val factory = SubPageViewModelFactory(preSubPageName!!, globalConfig!!)
        ViewModelProvider(this, factory).get(SSZEffectPageViewModel::class.java)
    }

    /**
     * Set in initData from the view model, so it stays null if initData bailed out early; every
     * tracking call goes through ?. and is simply skipped in that case.
     */
    private var effectTrack: EffectTrack? = null

    override fun getPageExtra(): String {
        return "media_effect_page"
    }

    override fun isResumeRefreshNeeded(): Boolean {
        return false
    }

    /**
     * Shared exit path for the system back press and the top-view close button. Pending operations
     * ask for confirmation first; otherwise the page closes reporting no edit.
     */
    private fun exitPage() {
        effectTrack?.clickBack()
        val hasOperated = viewModel.hasOperated()
        MediaLog.logDebug(TAG, "exit : hasOperated = $hasOperated")
        if (hasOperated) {
            showDiscardDialog()
        } else {
            saveAndFinish(false)
        }
    }

    /**
     * Both outcomes return RESULT_OK, so the caller must read the has_edit extra to tell a save
     * from a cancel. Only a save writes the current effect list into EditPageDataCache under
     * pageName.
     */
    private fun saveAndFinish(hasEdit: Boolean) {
        MediaLog.logDebug(TAG, "saveAndFinish")
        if (hasEdit) {
            EditPageDataCache.getInstanceLazy()
                .setTransitionEffects(pageName, viewModel.mSelectEffectsList)
        }
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra("has_edit", hasEdit)
            }
        )
        finish()
    }

    /**
     * Super is not called, so back never closes the page directly; exitPage decides whether to
     * confirm or finish.
     */
    override fun onBackPressed() {
        exitPage()
    }

    /**
     * Notifies the media event bus only when focus is gained, before the default handling runs.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        MediaLog.logDebug(TAG, "has Focus = $hasFocus")
        if (hasFocus) {
            MediaEventBus.getInstance().notifyWindowFocus(this, this)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * With a media job count of 0 or less the page finishes at once, since there is nothing to
     * edit; the method then just returns.
     */
    override fun initView2() {
        MediaLog.logDebug(TAG, "setupContentView")
        setContentView(binding.root)
        window.setNavigationBarColor(getResources().getColor(ColorRes2.navigationBar))
        if (SSZMediaManager.getInstance().getMediaJobCount() <= 0) {
            MediaLog.logDebug(TAG, "finish : mediaJobCount <= 0")
            finish()
        }
    }

    /**
     * The effect-tap listener and the title are set before the guards, which finish the page when
     * the bundle, mediaInfo or viewModel.init is missing or fails. After a successful init,
     * mTrimVideoParams is force-unwrapped to size the effect previews.
     */
    override fun initData() {
        binding.transitionEffectsView.setTransitionEffectsListener { entity, position ->
            onEffectSelected(this, entity, position)
        }
        binding.titleText.text = ResourceUtils.getString(StringRes2.effectHint)

        val bundle = intent.extras
        if (bundle == null) {
            MediaLog.logDebug(TAG, "bundle is null return!!")
            finish()
            return
        }

        if (mediaInfo == null) {
            MediaLog.logDebug(TAG, "mediaInfo is null return!!")
            finish()
            return
        }
        if (!viewModel.init(bundle, mediaInfo!!)) {
            MediaLog.logDebug(TAG, "viewModel init fail return!!")
            finish()
            return
        }
        effectTrack = viewModel.getTrack()
        binding.transitionEffectsView.loadEffects(
            pageName,
            preSubPageName,
            viewModel.effectType,
            viewModel.mTrimVideoParams!!.width,
            viewModel.mTrimVideoParams!!.height
        )
        // The same joinEffectIds call is made again in onNext, so the entry list tracked here and
        // the saved list tracked there can be compared.
        val visibleEffectList = TransitionEffectUtils.joinEffectIds(
            mediaInfo!!.getTransitionEffectList(),
            viewModel.mTrimVideoParams
        )
        effectTrack?.doEnter(visibleEffectList)

        // Keeps the media's original list as a baseline. addEffectAtCurrentPosition compares each
        // newly added entry against the entry at the same index here to decide whether it counts
        // as a new "add".
        viewModel.mLastSelectEffectList = mediaInfo!!.getTransitionEffectList()
        // Each existing effect is wrapped in a fresh SSZTransitionEffectData, so undo can peel
        // pre-existing effects off the tail of the list too.
        mediaInfo!!.getTransitionEffectList().indices.forEach { i ->
            viewModel.mSelectEffectsList.add(
                SSZTransitionEffectData(
                    mediaInfo!!.getTransitionEffectList()[i]
                )
            )
        }

        // Must run after mSelectEffectsList is filled; onNext force-unwraps
        // lastSavedTransitionEffectList.
        viewModel.calculateLastSavedEffectList()
    }

    /**
     * Returns null when the view model cannot build media sources. Otherwise it returns a config
     * carrying a cover image, a play-control overlay and a snapshot component.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig? {
        val imageSourceView = ImageSourceView(this)
        imageSourceView.setImageFromPath(mediaInfo?.getCoverPath())
        val controlImageView = ControlImageView(this)
        controlImageView.setControlEventListener(object : ControlImageView.ControlEventListener {
            // Syncs the timeline cursor with the player. If the player is now playing,
            // mNeedStopAtEnd is cleared so reaching the end loops instead of pausing.
            override fun onControlClick(
                controlImageView: ControlImageView,
                startProgress: Long
            ) {
                MediaLog.logDebug(TAG, "on Post Item Click")
                binding.voiceoverFrame.updateProgress(player!!.currentPosition, true)
                if (!player!!.isPauseHandled) {
                    viewModel.mNeedStopAtEnd = false
                }
            }

            // Consumes the click only when the player is paused within 30 ms of the end. For
            // example, with endPosition 10000 and the cursor at 9980, 10010 counts as the end, so
            // playback restarts from startPosition. In other cases the control handles the click
            // itself.
            override fun shouldInterceptClick(): Boolean {
                MediaLog.logDebug(TAG, "do click by self")
                return if (player?.isPauseHandled == true) {
                    val needSeek = player?.run {
                        isProgressAtEnd(this.currentPosition + 30)
                    } ?: false
                    if (needSeek) {
                        player?.seekTo(viewModel.startPosition)
                        player?.start()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        })
        // A new component is created with each config and stored in the view model, because the
        // undo button triggers its snapshot.
        viewModel.mSnapshotComponent = SnapshotComponent(TAG)
        // The snapshot key and start progress are set only when mediaInfo is present.
        if (mediaInfo != null) {
            viewModel.mSnapshotComponent!!.modelKey =
                MultDataConverter.buildModelKey(mediaInfo)
            viewModel.mSnapshotComponent!!.snapshotTime =
                viewModel.startPosition
        }
        // Loop mode is turned off because wrapping at the trim end is handled by the progress and
        // play-state listeners below.
        viewModel.buildMediaSource(mediaInfo!!)?.let { mediaSources ->
            return SSZBusinessPlayerConfig.Builder()
                .setLifecycle(lifecycle)
                .setTag(PlayerTagUtils.getPlayerTagFromIntent(intent))
                .setContainerView(binding.container)
                .setLoopMode(false)
                .setCanSeekToLimit(false)
                .setHiddenCrossPlatformSticker(false)
                .setDataSources(mediaSources)
                .setComponentList(
                    listOf(
                        imageSourceView,
                        controlImageView,
                        viewModel.mSnapshotComponent!!
                    )
                )
                .build()
        }
        return null
    }

    /**
     * Pushes the top bar below the notch area; the params are reassigned so the new margin takes
     * effect.
     */
    override fun onNotchInfo(notchProperty: NotchProperty?) {
        val adaptRegion = RegionAdapter.computeRegionHidingBar(this, notchProperty)
        (binding.trimTopView.layoutParams as LinearLayout.LayoutParams).also {
            it.topMargin = adaptRegion.marginTop
            binding.trimTopView.layoutParams = it
        }
    }

    /**
     * Pauses and sets the start position before attaching listeners, so playback begins at the
     * trim start.
     */
    override fun onPlayerSetup() {
        player?.pause()
        player?.setStartPosition(viewModel.startPosition)
        player?.setListener(object : PlayerEventListener {
            // Moves the cursor on every tick and does nothing more while paused. At the end it
            // loops back to startPosition when mNeedStopAtEnd is false, or pins the cursor to
            // endPosition and pauses when it is true.
            override fun onProgress(currentPosition: Long, totalDuration: Long) {
                binding.voiceoverFrame.updateProgress(currentPosition, true)
                if (player?.isPauseHandled!!) {
                    return
                }

                if (isProgressAtEnd(currentPosition)) {
                    if (!viewModel.mNeedStopAtEnd) {
                        player?.seekTo(viewModel.startPosition)
                        binding.voiceoverFrame.updateProgress(
                            viewModel.startPosition,
                            true
                        )
                    } else {
                        binding.voiceoverFrame.updateProgress(
                            viewModel.endPosition,
                            true
                        )
                        player?.pause()
                    }
                }
            }

            // Only in multi-video mode are timeline thumbnails shot from the player's clip
            // timeline at the reported frame size. Single-video thumbnails come from
            // setupTrimParams instead.
            override fun onSeek(width: Int, height: Int, rotation: Int) {
                if (BusinessFeaturesUtils.isMultipleVideoEnabled(pageName)) {
                    val timeline = ClipTimelineHelper.getTimelineFromPlayer(player)
                    MediaLog.logDebug(
                        TAG,
                        "startShootThumbnailForMultiVideo, timeline: $timeline"
                    )
                    binding.voiceoverFrame.startTimelineShoot(
                        timeline,
                        width,
                        height
                    )
                }
            }
        })

        // Maps play and pause states to tracking events; the end state follows the same
        // stop-or-loop rule as onProgress.
        player?.setEventListener(object : ExtendedPlayEventListener {
            override fun onPlayStateChanged(playState: Int) {
                // 3: playback started, 4: paused, 5: reached the end
                if (playState == 3) {
                    effectTrack?.videoClick(VIDEO_CLICK_PLAY)
                } else if (playState == 4) {
                    effectTrack?.videoClick(VIDEO_CLICK_PAUSE)
                }
                if (playState == 5) {
                    stopPlaybackAtEnd()
                }
            }
        })
    }

    /**
     * Treats a position as the end if PlayerTagUtils says it matches the player's position or it
     * reaches endPosition. Callers add a margin (30 or 10 ms) to catch positions just short of the
     * end.
     */
    private fun isProgressAtEnd(progress: Long): Boolean {
        return PlayerTagUtils.isSamePlayerPosition(progress, player) ||
            progress >= viewModel.endPosition
    }

    /**
     * Same stop-or-loop choice as the progress listener, but the loop branch also restarts
     * playback explicitly.
     */
    private fun stopPlaybackAtEnd() {
        MediaLog.logDebug(
            "SSZMultipleEffectActivity",
            "player need stop in the end" + viewModel.mNeedStopAtEnd
        )
        if (viewModel.mNeedStopAtEnd) {
            player?.pause()
            binding.voiceoverFrame.updateProgress(viewModel.endPosition, true)
            return
        }
        val startPos = viewModel.startPosition
        player?.seekTo(startPos)
        player?.start()
        binding.voiceoverFrame.updateProgress(startPos, true)
    }

    /**
     * Frees the frame view, the effects view and any pending thumbnail work, then returns true.
     */
    override fun onExitRequested(isPausedReleased: Boolean): Boolean {
        MediaLog.logDebug(TAG, "release Resource")
        binding.voiceoverFrame.release()
        binding.transitionEffectsView.destroy()
        ThumbnailUtil.cancelAllThumbnails()
        return true
    }

    /**
     * setupTrimParams runs first because it sets the video path and range that the timeline and
     * thumbnails read. loadComplete only fires if initData obtained a tracker.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTrimParams()
        setupTopView()
        setupTimeline()
        setupListeners()
        effectTrack?.loadComplete()
    }

    private fun setupListeners() {
        // Excludes both horizontally draggable views from system gestures so drags reach them.
        ViewGestureUtils.postGestureExclusion(binding.sectionView, false)
        ViewGestureUtils.postGestureExclusion(binding.transitionEffectsView, false)
        binding.voiceoverFrame.setVoiceoverMediaFrameViewListener(object :
            SSZVoiceoverMediaFrameView.VoiceoverMediaFrameViewListener {
            // Stores the seek target for onDragEnd. mNeedStopAtEnd is set so that playback
            // reaching the end after a user seek pauses rather than loops.
            override fun seekTo(relativeSeekTime: Long, fromSeekBar: Boolean, fromUser: Boolean) {
                viewModel.mLastSeekPos = relativeSeekTime
                player?.seekIfReady(relativeSeekTime, false)
                viewModel.mVideoProgress = relativeSeekTime
                viewModel.mNeedStopAtEnd = true
            }

            // mLastSeekPos below 0 means the drag produced no seek, so playback resumes unless
            // paused. Otherwise the player seeks to the target and resumes only if it was playing
            // when the drag began and the target differs from the current position. The value is
            // reset to -1 afterwards.
            override fun onDragEnd() {
                MediaLog.logDebug(TAG, "onStopTrackingTouch")
                player?.let {
                    if (viewModel.mLastSeekPos < 0L) {
                        if (!player!!.isPauseHandled) {
                            player!!.start()
                        }
                    } else {
                        player!!.seekTo(viewModel.mLastSeekPos)
                        if (binding.voiceoverFrame.isSeekBarPlaying() &&
                            PlayerTagUtils.isSamePlayerPosition(
                                viewModel.mLastSeekPos,
                                player
                            ).not()
                        ) {
                            player!!.start()
                        } else {
                            player!!.pause()
                        }
                        effectTrack?.cursorSlide(viewModel.mLastSeekPos)
                    }
                }
                viewModel.mLastSeekPos = -1L
            }

            // Records whether the player was playing so onDragEnd can restore that state, then
            // pauses during the drag.
            override fun onDragStart() {
                MediaLog.logDebug(TAG, "onStartTrackingTouch")
                player?.let {
                    binding.voiceoverFrame.setPlayStateWhenDrag(player!!.isPauseHandled.not())
                    player!!.pausePlayer()
                }
            }
        })

        // Undo removes the tail of mSelectEffectsList, the most recently added effect, and does
        // nothing on an empty list. The cursor returns to that effect's video start, clamped to
        // startPosition if outside the window. For example, with a window of 2000–8000, an effect
        // at 9000 moves the cursor to 2000.
        binding.backButton.setOnClickListener {
            MediaLog.logDebug(TAG, "click undo btn")
            val currentIndex = viewModel.mSelectEffectsList.size - 1
            if (currentIndex < 0) {
                return@setOnClickListener
            }
            val transitionEffectData = viewModel.mSelectEffectsList[currentIndex]
            val curPos = player?.currentPosition ?: 0L
            val videoProgress = transitionEffectData.getVideoStartMillTime()
            if (videoProgress < viewModel.startPosition || videoProgress > viewModel.endPosition) {
                viewModel.mVideoProgress = viewModel.startPosition
            } else {
                viewModel.mVideoProgress = videoProgress
            }
            viewModel.mSelectEffectsList.remove(transitionEffectData)
            updateMaskInfo()
            updateUndoVisibility()
            // The snapshot is retaken only when the cursor lands on the trim start.
            if (viewModel.mSnapshotComponent != null &&
                viewModel.mVideoProgress == viewModel.startPosition
            ) {
                viewModel.mSnapshotComponent!!.takeSnapshot()
            }
            seekTo(viewModel.mVideoProgress, curPos)
            // for track
            transitionEffectData.effectEntity?.transitionEffectModel?.let {
                val startMillTime = transitionEffectData.getStartMillTime()
                val endMillTime = transitionEffectData.getEndMillTime()
                var realStartTime = startMillTime
                var realEndTime = endMillTime
                var inRange = false
                // -1 means the trim range does not limit the effect
                var effectDuration = -1L
                if (viewModel.mTrimVideoParams != null) {
                    val chooseLeftTime = viewModel.mTrimVideoParams!!.chooseLeftTime
                    val chooseRightTime = viewModel.mTrimVideoParams!!.chooseRightTime
                    if (chooseLeftTime < chooseRightTime) {
                        if (endMillTime > chooseLeftTime && startMillTime < chooseRightTime) {
                            realStartTime = Math.max(startMillTime, chooseLeftTime)
                            realEndTime = Math.min(endMillTime, chooseRightTime)
                            effectDuration = realEndTime - realStartTime
                            inRange = true
                        } else {
                            if (startMillTime == chooseRightTime) {
                                realEndTime = chooseRightTime
                                inRange = true
                            }
                            effectDuration = 0L
                        }
                    }
                }
                // The value is still -1 when there are no trim params or the left bound is not
                // below the right, so the full unclipped duration is used.
                if (effectDuration == -1L) {
                    effectDuration = endMillTime - startMillTime
                    inRange = true
                }
                effectTrack?.cancelAddEffect(
                    transitionEffectData.effectEntity.transitionEffectModel.effectId,
                    realStartTime,
                    transitionEffectData.effectEntity.transitionEffectModel.effectTime,
                    effectDuration
                )
                if ((effectDuration > 0) || (effectDuration == 0L && inRange)) {
                    effectTrack?.effectInfo(
                        transitionEffectData.effectEntity.transitionEffectModel.effectId,
                        realStartTime,
                        realEndTime,
                        "cancel",
                        viewModel.lastSelectEffectPos
                    )
                }
            }
        }
    }

    /**
     * Ignores taps lacking an entity or model. The tapped list position is kept for the effectInfo
     * tracking events.
     */
    private fun onEffectSelected(
        activity: SSZMultipleEffectActivity,
        entity: SSZTransitionEffectEntity?,
        position: Int
    ) {
        if (entity == null || entity.transitionEffectModel == null) {
            MediaLog.logDebug(
                TAG,
                "select effect fail!   entity = null or TransitionEffectModel = null"
            )
            return
        }
        MediaLog.logDebug(TAG, "select effect")
        activity.viewModel.lastSelectEffectPos = position
        activity.addEffectAtCurrentPosition(entity)
    }

    /**
     * Skipped within 10 ms of the end. The effect spans from the cursor for effectTime, is
     * appended to the list tail (the entry undo removes), and paused playback is started so it
     * plays.
     */
    private fun addEffectAtCurrentPosition(entity: SSZTransitionEffectEntity) {
        val curPos = player?.currentPosition ?: 0L
        if (isProgressAtEnd(curPos + 10)) {
            return
        }
        val realStartTime: Long
        val endTime: Long
        val startMillTime = curPos
        val endMillTime = curPos + entity.transitionEffectModel.effectTime
        val transitionEffectData = SSZTransitionEffectData(entity, startMillTime, endMillTime)
        MediaLog.logDebug(TAG, "SSZTransitionEffectData : $transitionEffectData")
        viewModel.mSelectEffectsList.add(transitionEffectData)
        updateUndoVisibility()
        updateMaskInfo()
        if (player?.isPauseHandled == true) {
            player?.start()
        }
        // for track
        var addDuration: Long = -1
        var addStartTime = startMillTime
        var addEndTime = endMillTime
        // Same clipping as undo. With a window of 0–3000, a cursor at 2500 and an effectTime of
        // 1000, the range becomes 2500–3000 with a duration of 500. addEffect still receives the
        // unclipped start.
        if (viewModel.mTrimVideoParams != null) {
            val chooseLeftTime = viewModel.mTrimVideoParams!!.chooseLeftTime
            val chooseRightTime = viewModel.mTrimVideoParams!!.chooseRightTime
            if (chooseLeftTime < chooseRightTime) {
                if (endMillTime > chooseLeftTime && startMillTime < chooseRightTime) {
                    realStartTime = Math.max(startMillTime, chooseLeftTime)
                    endTime = Math.min(endMillTime, chooseRightTime)
                    addStartTime = realStartTime
                    addEndTime = endTime
                    addDuration = endTime - realStartTime
                } else {
                    endTime = if (startMillTime != chooseRightTime) endMillTime else chooseRightTime
                    addDuration = 0L
                    addStartTime = startMillTime
                    addEndTime = endTime
                }
            }
        }
        MediaLog.logDebug(
            "SSZMultipleEffectActivity",
            "effect startTime = $startMillTime & endTime$endMillTime"
        )
        MediaLog.logDebug(
            TAG,
            "effect realStartTime = $addStartTime & realEndTIme$addEndTime"
        )
        val effectDuration =
            if (addDuration == -1L) endMillTime - startMillTime else addDuration
        effectTrack?.addEffect(
            entity.transitionEffectModel.effectId,
            startMillTime,
            entity.transitionEffectModel.effectTime,
            effectDuration
        )
        // The new entry is compared with the original list at the same index. If the start and
        // effectId match, re-adding it after an undo is not reported as a fresh "add".
        var hasOverride = true
        val lastIndex = viewModel.mSelectEffectsList.size - 1
        if (lastIndex in 0 until viewModel.mLastSelectEffectList.size) {
            val oldTransitionEffectData =
                viewModel.mLastSelectEffectList[lastIndex]
            hasOverride = !(
                oldTransitionEffectData.getStartMillTime() == startMillTime &&
                    oldTransitionEffectData.effectEntity != null &&
                    oldTransitionEffectData.effectEntity.transitionEffectModel != null &&
                    oldTransitionEffectData.effectEntity.effectId != null &&
                    oldTransitionEffectData.effectEntity.effectId == entity.effectId
                )
        }
        if (hasOverride) {
            effectTrack?.effectInfo(
                entity.transitionEffectModel.effectId,
                addStartTime,
                addEndTime,
                "add",
                viewModel.lastSelectEffectPos
            )
        }
    }

    /**
     * Sets mNeedStopAtEnd, then builds the player's effect chain from the same overlap-resolved
     * list used for the highlights, keeping visuals and playback consistent.
     */
    private fun updateMaskInfo() {
        MediaLog.logDebug(TAG, "updateMask")
        viewModel.mNeedStopAtEnd = true
        val transitionEffectList = updateMaskHighlights()
        player?.setEffectChain(
            viewModel.generateTransitionEffectListAbleInfo(
                transitionEffectList,
                mediaInfo!!
            )
        )
    }

    /**
     * Passes false to the frame view, unlike the playback callbacks. The player is left paused at
     * the target.
     */
    private fun seekTo(progress: Long, seekPos: Long) {
        binding.voiceoverFrame.updateProgress(progress, false)
        player?.seekTo(progress)
        player?.pause()
    }

    /**
     * INVISIBLE rather than GONE keeps the layout stable as the button toggles.
     */
    private fun updateUndoVisibility() {
        if (viewModel.mSelectEffectsList.size > 0) {
            binding.backButton.visibility = View.VISIBLE
        } else {
            binding.backButton.visibility = View.INVISIBLE
        }
        MediaLog.logDebug(
            TAG,
            "undo btn visibility = " + binding.backButton.visibility
        )
    }

    /**
     * Sets the first media path on the trim params before building the frame info from them.
     * Thumbnails are shot here only for single-video pages.
     */
    private fun setupTrimParams() {
        val trimVideoParams = viewModel.mTrimVideoParams!!
        trimVideoParams.setVideoPath(viewModel.firstMediaPath)
        binding.voiceoverFrame.setTrimParams(
            VoiceOverTrimOneVideoInfo(
                trimVideoParams.videoPath,
                viewModel.firstMediaPictureType,
                viewModel.firstMediaStartTime,
                trimVideoParams.width,
                trimVideoParams.height,
                true
            )
        )
        binding.voiceoverFrame.setRangeTime(
            trimVideoParams.chooseLeftTime,
            trimVideoParams.chooseRightTime
        )

        if (!BusinessFeaturesUtils.isMultipleVideoEnabled(pageName)) {
            binding.voiceoverFrame.startThumbnailShoot(
                Uri.parse(trimVideoParams.videoPath),
                trimVideoParams.width,
                trimVideoParams.height,
                trimVideoParams.chooseLeftTime,
                trimVideoParams.chooseRightTime
            )
        }
    }

    /**
     * Draws the effects copied in initData and places the cursor at the trim start.
     */
    private fun setupTimeline() {
        updateUndoVisibility()
        updateMaskHighlights()
        binding.voiceoverFrame.updateProgress(viewModel.startPosition, false)
    }

    private fun setupTopView() {
        binding.trimTopView.getTvTitle().setText(ResourceUtils.getString(StringRes2.effectPageTitle))
        binding.trimTopView.getTvTitle().visibility = View.VISIBLE
        binding.trimTopView.toggleTextOrDone(false)
        binding.trimTopView.setMediaTopViewCallback(object : MediaTrimTopView.Callback {
            override fun close() {
                exitPage()
            }

            // Tracks a save if the view model reports operations, if effects appeared where none
            // were saved, or if the visible effect list differs from the last saved one. It saves
            // and posts EffectSavedEvent in every case, regardless of that check.
            override fun onNext() {
                MediaLog.logDebug(TAG, "finish : click save btn")
                player?.pause()
                val lastSavedEffectIdSequence =
                    viewModel.lastSavedTransitionEffectList!!
                val newVisibleEffectList = TransitionEffectUtils.joinEffectIds(
                    viewModel.mSelectEffectsList,
                    viewModel.mTrimVideoParams
                )

                var needSave = viewModel.hasOperated()
                if (!needSave) {
                    if (lastSavedEffectIdSequence.isEmpty() && newVisibleEffectList.isNotEmpty()) {
                        // there some effects added after last saving
                        needSave = true
                    }
                }
                if (!needSave) {
                    if (lastSavedEffectIdSequence != newVisibleEffectList) {
                        needSave = true
                    }
                }
                if (needSave) {
                    effectTrack?.saveEffect(newVisibleEffectList)
                }
                saveAndFinish(true)
                EventBus.getDefault().post(EffectSavedEvent())
            }
        })
    }

    /**
     * Highlights use the overlap-resolved list and are placed as fractions of the trim duration.
     * With a window of 2000–12000, an effect at 4000–6000 maps to 0.2–0.4. The returned list feeds
     * the player's effect chain.
     */
    private fun updateMaskHighlights(): ArrayList<SSZTransitionEffectData> {
        val finalEffectsList =
            TransitionEffectUtils.resolveOverlaps(viewModel.mSelectEffectsList)
        binding.voiceoverFrame.clearHighlight()
        val trimStartTime: Long = viewModel.startPosition
        val trimEndTime: Long = viewModel.endPosition
        val trimDuration = trimEndTime - trimStartTime
        for (i in 0 until finalEffectsList.size) {
            binding.voiceoverFrame.setHighlightColor(
                finalEffectsList[i].effectEntity.transitionEffectModel.maskColor
            )
            val relativeStart: Long =
                finalEffectsList[i].getVideoStartMillTime() - trimStartTime
            val relativeEnd: Long = finalEffectsList[i].getVideoEndMillTime() - trimStartTime
            val startProgress: Float = relativeStart / trimDuration.toFloat()
            val endProgress: Float = relativeEnd / trimDuration.toFloat()
            val range = MediaTrimHighlightView.Range2(startProgress, endProgress)
            binding.voiceoverFrame.addHighlightRange(range)
            MediaLog.logDebug(
                TAG,
                "setup Mask($i) maskColor = " + finalEffectsList[i].effectEntity.transitionEffectModel.maskColor
            )
            MediaLog.logDebug(
                TAG,
                "setup Mask($i) startProgress = $startProgress & endProgress = $endProgress"
            )
        }
        return finalEffectsList
    }

    /**
     * Negative keeps the page open; positive closes it with has_edit false and leaves the cache
     * untouched.
     */
    private fun showDiscardDialog() {
        DialogHelper2().showConfirm(
            this,
            object : ConfirmDialog.Callback2 {
                override fun onNegative(dialog: Dialog) {
                    MediaLog.logDebug(TAG, "cancel discard changes")
                }

                override fun onPositive(dialog: Dialog) {
                    MediaLog.logDebug(TAG, "finish : confirm discard changes")
                    saveAndFinish(false)
                }
            }
        )
    }

    companion object {
        private const val TAG: String = "SSZMultipleEffectActivity"
        private const val VIDEO_CLICK_PLAY: String = "play_video"
        private const val VIDEO_CLICK_PAUSE: String = "pause_video"

        /**
         * Both launchers pass effect_type, global_config and pre_sub_page_name; the latter two
         * feed the view model factory. This one omits media_entity.
         */
        @JvmStatic
        fun startForMultiVideo(
            activity: Activity,
            globalConfig: SSZMediaGlobalConfig?,
            magicType: Int
        ) {
            MediaLog.logDebug(TAG, "startForMultiVideo")
            val intent = Intent(activity, SSZMultipleEffectActivity::class.java)
            intent.putExtra("effect_type", magicType)
            intent.putExtra("global_config", globalConfig)
            intent.putExtra("pre_sub_page_name", MediaPageHelper.getCurrentPageTag())
            activity.startActivityForResult(
                intent,
                109
            )
        }

        /**
         * Same as startForMultiVideo but also passes the bottom-bar entity as a Parcelable
         * media_entity, and uses the same request code.
         */
        @JvmStatic
        fun startForOneVideo(
            context: Activity,
            globalConfig: SSZMediaGlobalConfig?,
            entity: MediaEditBottomBarEntity,
            magicType: Int
        ) {
            MediaLog.logDebug(TAG, "startForOneVideo")
            val intent = Intent(context, SSZMultipleEffectActivity::class.java)
            intent.putExtra("media_entity", entity as Parcelable)
            intent.putExtra("effect_type", magicType)
            intent.putExtra("global_config", globalConfig)
            intent.putExtra("pre_sub_page_name", MediaPageHelper.getCurrentPageTag())
            context.startActivityForResult(
                intent,
                109
            )
        }
    }
}
