/*
 * Hosts the edit page's bottom panels over a sticker editing layer: voice effect, music list,
 * music trim, volume and text editor. It creates each panel on first use and slides panels in or
 * out along the Y axis. The view model's visibleState chooses which panel opens. An overlay view
 * catches taps outside a panel and dismisses the active one through hideActivePanel. Switches go
 * through slidePanelOut, whose end callback can open a follow-up panel, so music-to-trim and
 * trim-to-music transitions run one after the other. viewModel must be assigned before most panels
 * are created, and user actions from panels, stickers and the trim view are forwarded to
 * panelCallback.
 */
package com.dalveren.sz.sysalia.editpage.panel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ids.DrawableRes2
import app.ids.StringRes2
import app.log3.MediaLog
import app.music.ui.MusicItemListener
import app.music.ui.MusicPanelView2
import app.music.ui.MusicVolumeView
import app.music.ui.VolumeListener
import app.pageedit.SubPageViewModelFactory
import app.jalvazo.StickerCallback
import app.jalvazo.StickerEditView
import app.ui2.ToastUtils
import app.ui2.ViewGestureUtils
import com.dalveren.sz.sysalia.bgm.trim.BGMVoiceCutView
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.SSZEditPageViewModel
import com.dalveren.sz.sysalia.editpage.panel.music.SSZMusicPanelViewModel
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditView
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import com.dalveren.sz.sysalia.vioceeffect.SolviRioView
import com.dalveren.sz.sysalia.widget.SSZDisableMultiFingerView
import editcallback.MusicTrimListener
import renderinfo.CoordinateRenderInfo
import renrino.StickerDurationConfig
import callback.CallbackKeyUtils
import resutil.ResourceUtils

class SSZEditPanelContainerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), MusicItemListener, StickerCallback, VolumeListener {
    private val multiFingerView: SSZDisableMultiFingerView
    private val stickerView: StickerEditView
    private var musicPanel: MusicPanelView2? = null
    private var bgmCutView: BGMVoiceCutView? = null
    private var voiceEffectView: SolviRioView? = null
    private var textEditView: TextEditView? = null
    private var volumePanel: MusicVolumeView? = null
    /**
     * Guards the one-time gesture-exclusion setup done when the voice effect panel first finishes
     * sliding in.
     */
    private var isVoiceEffectViewInitialized = false

    // Set when the trim panel is requested; cleared when a slide-out animation ends
    private var isMusicPanelVisible = false
    var panelCallback: MusicTrimListener? = null
    /**
     * Assigning a view model pushes its job info to the sticker view and registers the
     * visibleState observer; each assignment registers another observer on the new value.
     */
    var viewModel: SSZEditPageViewModel? = null
        set(value) {
            field = value
            reportJobInfo()
            observeVisibleState()
        }

    /**
     * The sticker layer is added before the overlay, so in FrameLayout drawing order the overlay
     * sits above stickers and panels added later sit above both.
     */
    init {
        multiFingerView = SSZDisableMultiFingerView(context)
        multiFingerView.visibility = GONE

        stickerView = StickerEditView(context, this)
        stickerView.visibility = INVISIBLE

        addView(stickerView)
        addView(multiFingerView)



        setupClickListeners()

    }

    /**
     * Each read asks ViewModelProvider, which returns the instance already stored for this
     * activity and class, so repeated reads share one model. Context must be a FragmentActivity
     * and viewModel must be non-null, or the cast or !! throws.
     */
    private val musicPanelViewModel: SSZMusicPanelViewModel
        get() = ViewModelProvider((context as FragmentActivity), SubPageViewModelFactory(viewModel!!.subPageName, viewModel!!.globalConfig)).get(SSZMusicPanelViewModel::class.java)


    /**
     * Panels are added INVISIBLE rather than GONE so they still get laid out and gain a height,
     * which the slide animations use as their off-screen offset.
     */
    private fun addPanel(view: View) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        view.visibility = INVISIBLE
        view.layoutParams = params
        addView(view)
        MediaLog.logDebug(TAG, "createPanel: panel=$view")
    }


    /**
     * A null or INVISIBLE panel is not animated. The panel moves from its resting place down by
     * its own height over 300 ms. When it ends, the music-transition flag is cleared, the
     * follow-up panel is started, the menu is optionally restored, and finally this panel becomes
     * GONE. isButtonsShow is false when another panel follows, so the menu stays hidden between
     * them.
     */
    private fun slidePanelOut(panel: View?, panelToShow: View? = null, isButtonsShow: Boolean = true) {
        if (panel == null || panel.visibility == INVISIBLE) {
            return
        }
        val animator = ObjectAnimator.ofFloat(panel, "translationY", 0f, panel.height.toFloat())
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onPanelSwitchStart(panel, panelToShow)
            }

            override fun onAnimationEnd(animation: Animator) {
                isMusicPanelVisible = false
                if (panelToShow != null) {
                    showPanel(panelToShow)
                }
                if (isButtonsShow) {
                    viewModel?.showMenuContainer()
                }
                panel.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = 300
        animator.start()
    }

    /**
     * Runs side effects for the panel being hidden. The trim-to-music case is checked first
     * because it needs the overlay back and fresh volume values on the music panel before it
     * reappears.
     */
    private fun onPanelSwitchStart(panel: View?, panelToShow: View?) {
        if (panel == bgmCutView && panelToShow == musicPanel) {
            multiFingerView.visibility = VISIBLE
            // Confirm and result paths in the trim listener tag the view before sliding, and
            // hideActivePanel clears the tag, so a null tag means the user dismissed trimming
            // without choosing; onTrimResult already reports its own cancel.
            if (bgmCutView?.tag == null) {
                // Trim滑动到musicpanel，算取消操作
                viewModel?.trimMusicCanceled()
            }
            val viewModel = viewModel
            if (null != viewModel) {
                // Stored volumes are percentages scaled to 0..1 for the panel, e.g. 80 becomes
                // 0.8.
                musicPanel!!.updateVolumes(viewModel.getSelectedMusic(),
                    viewModel.isKeepOriginalVideoSound(),
                    viewModel.getOriginalVolume() / 100f,
                    viewModel.getMusicVolume() / 100f,
                    true)
            }
        } else if (panel == musicPanel) {
            musicPanel?.resetMusicList()
            viewModel?.reportSwitchVolumeScore()
        } else if (panel == bgmCutView) {
            bgmCutView?.pause()
        } else if (panel == volumePanel) {
            viewModel?.reportVolumeChanged()
        }
    }

    /**
     * Only the first visible panel in this order is hidden. The text editor is dismissed directly,
     * with no slide, so the menu is restored here.
     */
    private fun hideActivePanel() {
        if (voiceEffectView != null && voiceEffectView!!.visibility == VISIBLE) {
            slidePanelOut(voiceEffectView)
        } else if (musicPanel != null
            && musicPanel!!.visibility == VISIBLE
        ) {
            // While the flag is set the music panel is already sliding out toward the trim panel,
            // so a second slide-out is skipped.
            if (!isMusicPanelVisible) {
                slidePanelOut(musicPanel)
            }
        } else if (bgmCutView != null && bgmCutView!!.visibility == VISIBLE) {
            // Clearing the tag marks this exit as a plain dismissal for onPanelSwitchStart, and
            // the trim panel hands back to the music list rather than closing outright.
            bgmCutView!!.tag = null
            slidePanelOut(bgmCutView, musicPanel, false)
        } else if (volumePanel != null && volumePanel!!.visibility == VISIBLE) {
            slidePanelOut(volumePanel)
        } else if (textEditView != null && textEditView!!.visibility == VISIBLE) {
            textEditView!!.dismiss()
            viewModel?.showMenuContainer()
        }
    }

    /**
     * Called from PanelAnimatorListener after every slide-in, but only the voice effect view
     * reacts. Gesture exclusion is posted once, while the exposure check runs on every show.
     */
    internal fun onVoiceEffectPanelShown(panel: View?) {
        if (voiceEffectView == panel) {
            if (!this.isVoiceEffectViewInitialized) {
                this.isVoiceEffectViewInitialized = true
                ViewGestureUtils.postGestureExclusion(voiceEffectView, false)
            }
            voiceEffectView?.checkExposure()
        }

    }


    fun showVoiceEffectPanel() {
        multiFingerView.visibility = VISIBLE
        ensureVoiceEffectView()
        showPanel(voiceEffectView)
    }

    /**
     * Created once. viewModel must already be set because its ids are read with !!.
     */
    private fun ensureVoiceEffectView() {
        if (voiceEffectView == null) {
            voiceEffectView = SolviRioView(context)
            voiceEffectView!!.setTrackingParams(
                viewModel!!.businessId, viewModel!!.jobId,
                viewModel!!.subPageName)
            addPanel(voiceEffectView!!)
            voiceEffectView?.setVoiceEffectSelectListener {
                panelCallback?.onTypeChanged(it.type)
            }
        }
    }

    /**
     * The trim view gets the playback fraction, e.g. 1500 of 3000 gives 0.5, and restarts only
     * when the position equals the total exactly. Sticker visibility follows the position whether
     * or not the trim view is shown.
     */
    fun updateProgress(currentPosition: Long, totalDuration: Long) {
        if (bgmCutView != null && bgmCutView!!.visibility == VISIBLE) {
            bgmCutView!!.updatePlaybackProgress(currentPosition.toFloat() / totalDuration)
            if (currentPosition == totalDuration) {
                bgmCutView!!.restart()
            }
        }
        stickerView.updateStickerVisibility(currentPosition)
    }

    fun hideStickers() {
        stickerView.release()
    }

    fun showStickers() {
        stickerView.visibility = VISIBLE
        stickerView.postStickerEntities(viewModel?.getStickerEntities())
    }

    /**
     * Releases stickers, ends text editing and pauses trim playback; each panel call is skipped
     * when that panel was never created.
     */
    fun stopEditing() {
        stickerView.release()
        textEditView?.stopEdit()
        bgmCutView?.pause()
    }

    fun deselectSticker() {
        stickerView.deselectSticker()
    }

    fun resetStickerView() {
        stickerView.closePage()
    }

    fun reportStickers(actionType: String) {
        MediaLog.logDebug(TAG, "reportStickers: actionType = $actionType")
        stickerView.onStickerActionSent(actionType)
    }

    fun reportJobInfo() {
        val viewModel = viewModel
        if (viewModel != null) {
            MediaLog.logDebug(TAG, "jobId = " + viewModel.jobId + ";businessId=" + viewModel.businessId + ";subPageName= " + viewModel.subPageName)
            stickerView.setBaseBusinessInfo(viewModel.jobId, viewModel.businessId, viewModel.subPageName)
        }
    }

    private fun setupClickListeners() {
        // Tapping the overlay is ignored while the trim panel shows, so trimming can only be left
        // through its own confirm or cancel actions.
        multiFingerView.setOnClickListener { v: View? ->
            if (bgmCutView != null && bgmCutView!!.visibility == VISIBLE) {
                return@setOnClickListener
            }
            multiFingerView.visibility = GONE
            hideActivePanel()
        }
    }

    /**
     * Bridges the trim view's player controls to panelCallback. Pause, play and seek each send a
     * distinct flag pattern, and only seek carries a time and the user flag. Duration is 0 without
     * a view model.
     */
    private fun setupBgmCutListeners() {
        if (null != bgmCutView) {
            bgmCutView?.setAudioPlayController(object : BGMVoiceCutView.AudioPlayController {
                override fun pause() {
                    panelCallback?.musicTrimChanged(true, false, 0, false)
                    MediaLog.logDebug(TAG, "onAudioPaused")
                }

                override fun play() {
                    panelCallback?.musicTrimChanged(false, true, 0, false)
                    MediaLog.logDebug(TAG, "onAudioResumed")
                }

                override fun seekTo(seekTimeInMilliseconds: Long, soughtByUser: Boolean) {
                    MediaLog.logDebug(TAG, "onAudioSought: seekTimeInMilliseconds = $seekTimeInMilliseconds; soughtByUser = $soughtByUser")
                    panelCallback?.musicTrimChanged(false, false, seekTimeInMilliseconds, soughtByUser)
                }

                override fun getDuration(): Long {
                    return if (viewModel == null) 0L else viewModel!!.getSelectMusicDurationMs().toLong()
                }

                override fun playFile(audioFilePath: String?) {}
            })
        }
        bgmCutView?.setTrimAction(object : BGMVoiceCutView.TrimActionListener {
            override fun onTrimConfirm(musicInfo: MusicInfo?) {
                MediaLog.logDebug(TAG, "onTrimConfirmed: musicInfo=$musicInfo")
                if (musicInfo != null) {
                    musicPanel?.applyMusicEdit(musicInfo, true, false, bgmCutView!!.hasUserTrimAction())
                }
                viewModel?.musicSelected(true, musicInfo, true)
                // The tag tells onPanelSwitchStart this exit was a confirm, so no cancel is
                // reported as the panel slides back to the music list.
                bgmCutView?.tag = "confirm"
                slidePanelOut(bgmCutView, musicPanel, false)
            }

            override fun onTrimResult(musicInfo: MusicInfo?, trimAudioParams: TrimAudioParams?) {
                viewModel?.trimMusicCanceled()
                bgmCutView?.tag = "cancel"
                slidePanelOut(bgmCutView, musicPanel, false)
                if (musicInfo != null) {
                    musicPanel?.applyMusicEdit(musicInfo, false, true, bgmCutView!!.hasUserTrimAction())
                }
                MediaLog.logDebug(TAG, "onTrimCanceled: musicInfo=$musicInfo")
            }

            // Reloads the music into the list panel while the trim panel stays open.
            override fun onTrimCancel(musicInfo: MusicInfo?) {
                if (musicInfo != null) musicPanel?.loadMusic(musicInfo)
                MediaLog.logDebug(TAG, "onTrimPanelRetry: musicInfo=$musicInfo")
            }
        })
    }

    /**
     * Created once, INVISIBLE and added last so it stacks above existing children. Callers may
     * call this repeatedly because creation is guarded.
     */
    fun ensureTextEditView() {
        if (textEditView == null) {
            textEditView = TextEditView(context)
            textEditView!!.visibility = INVISIBLE
            addView(textEditView)
            setupTextEditCallback()
            textEditView!!.setJobId(viewModel?.jobId)
        }
    }

    private fun setupTextEditCallback() {
        textEditView?.setTextEditViewCallback(object : TextEditView.TextEditCallback {
            override fun onEditDone(textEditInfo: TextEditInfo, bConfirm: Boolean, bCreateText: Boolean) {
                MediaLog.logDebug(TAG, "onEditDone: bConfirm = $bConfirm ; bCreateText = $bCreateText")
                // The sticker view is updated first. An existing sticker is made visible again
                // only when editing kept non-empty text.
                stickerView.handleTextEditDone(textEditInfo, bCreateText)
                if (!TextUtils.isEmpty(textEditInfo.text)) {
                    if (textEditInfo.stickerView != null && !bCreateText) {
                        textEditInfo.stickerView.visibility = VISIBLE
                    }
                }
                if (textEditView != null) {
                    textEditView!!.visibility = GONE
                }
                viewModel?.showMenuContainer()
                viewModel?.handleStart()
                // These undo the GIF playback and forced intercept that showTextEditView turned on
                // when editing began.
                stickerView.updateGifPlayback(false)
                stickerView.container.setForceIntercept(false)
            }

            override fun onTextEditReset() {}
            override fun onTextExitAnimationStart(textEditInfo: TextEditInfo, bConfirm: Boolean, bCreateText: Boolean, bChange: Boolean) {
                MediaLog.logDebug(TAG, "onTextExitAnimationStart: bConfirm = $bConfirm; bCreateText = $bCreateText; bChange = $bChange")
                // Control and default visibility and the init flag are reset on the edit info
                // before the sticker view handles the exit.
                textEditInfo.controlVisibile = true
                textEditInfo.defaultVisibile = GONE
                textEditInfo.hasInit = false
                stickerView.handleTextEditExit(textEditInfo, bCreateText, bChange)
            }

            override fun onTextAnimationStart(bCreateText: Boolean) {
                MediaLog.logDebug(TAG, "onTextAnimationStart: bCreateText = $bCreateText")
                if (!bCreateText) {
                    stickerView.changeStickerVisibleState(true)
                }
            }

            override fun getKey(): String {
                return CallbackKeyUtils.getKey(this)
            }
        })
    }

    /**
     * Slides the music panel away with the menu restored and asks panelCallback to reset trimming.
     */
    override fun onPlaybackStopped() {
        slidePanelOut(musicPanel)
        panelCallback?.onTrimReset()
    }

    override fun onMusicSelected(select: Boolean, musicInfo: MusicInfo?) {
        MediaLog.logDebug(TAG, "onMusicSelect: select = $select; musicInfo = $musicInfo")

        panelCallback?.onMusicSelected(select, musicInfo)
    }

    override fun onMusicPrepared(musicInfo: MusicInfo) {
        // Set before any slide so hideActivePanel cannot also slide the music panel out while it
        // is handing over to the trim panel.
        isMusicPanelVisible = true
        if (bgmCutView == null) {
            bgmCutView = BGMVoiceCutView(context)
            addPanel(bgmCutView!!)
            setupBgmCutListeners()
        }
        val viewModel = viewModel
        if (null != viewModel && null != bgmCutView) {
            // Video duration in milliseconds is passed in two positions, together with the music's
            // own duration, progress and the minimum trim length.
            bgmCutView!!.loadMusicWithVideoDuration(musicInfo, viewModel.getBgmDuration(musicInfo), viewModel.getAudioProgress(musicInfo), false, viewModel.getVideoMsDuration(), viewModel.getTrimMinSecondDuration(), viewModel.getVideoMsDuration())
        }
        // The trim panel opens only when the music panel's slide-out ends, and the menu stays
        // hidden because another panel follows.
        slidePanelOut(musicPanel, bgmCutView, false)
        viewModel?.reportMusicCutClick(musicInfo)
    }

    private fun animatePanelIn(panel: View) {

        // The menu is hidden for as long as any panel is open. Every panel except the trim view is
        // forced INVISIBLE before sliding up from its own height.
        viewModel?.hideMenuContainer()
        if (panel != bgmCutView) {
            panel.visibility = INVISIBLE
        }
        val animator = ObjectAnimator.ofFloat(panel, "translationY", panel.height.toFloat(), 0f)
        animator.addListener(PanelAnimatorListener(panel, this@SSZEditPanelContainerView))
        animator.duration = 300
        animator.start()
    }

    // 显示面板，兼容控件大小为0的情况
    private fun showPanel(panel: View?) {
        if (panel == null) return
        // The slide-in starts at the panel's height, so a panel not yet measured waits one posted
        // layout pass before animating.
        if (panel.height > 0) {
            animatePanelIn(panel)
        } else {
            panel.post {
                animatePanelIn(panel)
            }
        }
    }

    /**
     * The overlay turns on even when no view model is set, but the panel is only filled with
     * volume values and shown when one exists.
     */
    fun showMusicPanel() {
        multiFingerView.visibility = VISIBLE
        if (musicPanel == null) {
            musicPanel = MusicPanelView2(context, musicPanelViewModel, this)
            addPanel(musicPanel!!)
        }
        val viewModel = viewModel
        if (null != viewModel) {
            viewModel.recordMusicPanelValue()
            musicPanel!!.updateVolumes(viewModel.getSelectedMusic(),
                viewModel.isKeepOriginalVideoSound(),
                viewModel.getOriginalVolume() / 100f,
                viewModel.getMusicVolume() / 100f,
                false)
            showPanel(musicPanel)
            musicPanel!!.viewModel.handleMusicPanelShow()
        }
    }

    override fun onVolumeChanged(isOriginalVolume: Boolean, rate: Float, fromUser: Boolean) {
        MediaLog.logDebug(TAG, "onMusicPanelVolumeChanged: original = $isOriginalVolume; rate = $rate; fromUser = $fromUser")
        panelCallback?.onOriginalVolumeChanged(isOriginalVolume, rate, fromUser)
    }

    /**
     * The menu hides while a drag is in progress and comes back when the drag stops.
     */
    override fun onDragStateChanged(isDragging: Boolean) {
        if (isDragging) {
            viewModel?.hideMenuContainer()
        } else {
            viewModel?.showMenuContainer()
        }
    }

    fun showStickerPanel() {
        // When the sticker limit is reached, only a toast appears; otherwise the menu hides and
        // the sticker picker dialog opens.
        if (stickerView.isStickerLimitReached()) {
            ToastUtils.showShortToastById(context, StringRes2.media_sdk_sticker_limit_tip)
        } else {
            viewModel?.hideMenuContainer()
            stickerView.showStickerDialog((context as FragmentActivity).supportFragmentManager)
            stickerView.visibility = VISIBLE
        }
    }

    /**
     * A score report is sent only when the position changes to 0.
     */
    override fun onPositionChanged(position: Int) {
        if (position == 0) {
            viewModel?.reportSwitchVolumeScore()
        }
    }

    fun showTextPanel() {
        ensureTextEditView()

        // The editor is created before the limit check, so it exists even when only the toast is
        // shown.
        if (stickerView.isTextStickerLimitReached()) {
            ToastUtils.showShortToastById(context, StringRes2.media_sdk_text_sticker_limit_tip)
        } else {
            showTextEditView(null)
        }
    }

    /**
     * A null vm starts a new text. A non-null vm must be a TextEditInfo because of the cast.
     * Without a view model nothing changes except the log line.
     */
    fun showTextEditView(vm: StickerVm?) {
        val viewModel = viewModel
        if (viewModel != null) {
            ensureTextEditView()
            viewModel.hideMenuContainer()
            stickerView.updateGifPlayback(true)
            textEditView!!.show(vm as TextEditInfo?, viewModel.getPageIndex())
            stickerView.visibility = VISIBLE
            stickerView.setEditable(false)
            stickerView.setClipChildrenFlag(false)

            // Forced intercept and GIF playback stay on until onEditDone turns them off.
            stickerView.container.setForceIntercept(true)
        }
        MediaLog.logDebug(TAG, "showEditTextView: vm=$vm")
    }

    override fun onStickerUpdated(vm: StickerVm?) {
        showTextEditView(vm)
    }

    /**
     * Bottom and top seek bars report through the same callback and differ only in the second
     * argument, false here and true in the adjusted case.
     */
    override fun onBusinessVolumeChanged(businessType: Int, rate: Float, fromUser: Boolean) {
        MediaLog.logDebug(TAG, "onBottomSeekBarProgressChanged: businessType = $businessType; rate = $rate; fromUser = $fromUser")
        panelCallback?.onTrimChanged(businessType, false, rate, fromUser)
    }

    override fun onBusinessVolumeAdjusted(businessType: Int, rate: Float, fromUser: Boolean) {
        MediaLog.logDebug(TAG, "onTopSeekBarProgressChanged: businessType = $businessType; rate = $rate; fromUser = $fromUser")
        panelCallback?.onTrimChanged(businessType, true, rate, fromUser)
    }

    private fun showVolumePanel(panelType: Int) {
        // visible state 7 opens the duet volume mode (2), anything else the original volume mode (1)
        val mode = if (panelType == 7) 2 else 1

        // The panel is built with the mode of the first request and reused afterwards; later calls
        // only refresh its titles, states and values.
        multiFingerView.visibility = VISIBLE
        if (volumePanel == null) {
            volumePanel = MusicVolumeView(context, mode, this)
            volumePanel!!.setBackgroundResource(DrawableRes2.media_sdk_volume_panel_bg)
            addPanel(volumePanel!!)
        }
        showPanel(volumePanel)
        val viewModel = viewModel
        if (null != viewModel) {
            viewModel.recordVolumePanelValue(mode)
            when (mode) {
                1 -> {
                    val bottomSeekBarTitle = ResourceUtils.getString(StringRes2.media_sdk_stitch_sound)
                    volumePanel!!.setBottomSeekBarTitle(bottomSeekBarTitle)
                    // In mode 1 the top bar is enabled only when the original sound is kept. The
                    // bottom bar also needs a stitch volume, e.g. a stitch volume of 50 shows as
                    // 0.5.
                    if (viewModel.isKeepOriginalVideoSound()) {
                        volumePanel!!.setTopSeekBarState(true)
                        volumePanel!!.setTopSeekBarProgress(viewModel.getOriginalVolume() / 100f)
                    } else {
                        volumePanel!!.setTopSeekBarState(false)
                    }

                    if (viewModel.isKeepOriginalVideoSound() && viewModel.hasStitchVolume()) {
                        volumePanel!!.setBottomSeekBarState(true)
                        volumePanel!!.setBottomSeekBarProgress(viewModel.getStitchVolume() / 100f)
                    } else {
                        volumePanel!!.setBottomSeekBarState(false)
                    }
                }
                2 -> {
                    val bottomSeekBarTitle = ResourceUtils.getString(StringRes2.media_sdk_duet_volume_duetsound)
                    volumePanel!!.setBottomSeekBarTitle(bottomSeekBarTitle)
                    // In mode 2 the top bar needs both kept original sound and video sound
                    // enabled, while the bottom bar depends only on whether a duet volume exists.
                    if (viewModel.isKeepOriginalVideoSound() && viewModel.isUseVideoSound()) {
                        volumePanel!!.setTopSeekBarState(true)
                        volumePanel!!.setTopSeekBarProgress(viewModel.getOriginalVolume() / 100f)
                    } else {
                        volumePanel!!.setTopSeekBarState(false)
                    }
                    if (viewModel.hasDuetVolume()) {
                        volumePanel!!.setBottomSeekBarState(true)
                        volumePanel!!.setBottomSeekBarProgress(viewModel.getDuetVolume() / 100f)
                    } else {
                        volumePanel!!.setBottomSeekBarState(false)
                    }
                }
            }
        }
    }

    fun updateLayoutSize(width: Int, height: Int) {
        stickerView.updateContainerLayout(width, height, viewModel?.adaptRegion)
        MediaLog.logDebug(TAG, "updateLayoutSize: width = " + width + ";height = " + height + " ")
    }

    override fun applyTrimParams(vm: StickerVm?, stickerDurationParams: List<SSZMediaStickerDurationParam>) {
        // Duration changes are forwarded only for a non-null sticker.
        vm?.let {
            panelCallback?.onStickerDurationChanged(it, stickerDurationParams)
        }
    }

    fun handleStickerMessage(msg: StickerDurationConfig) {
        stickerView.onStickerMessage(msg)
    }


    fun observeVisibleState() {
        // The observer lives as long as the context's lifecycle, so the context must be a
        // LifecycleOwner. Values 2 to 8 pick a panel as mapped below, 8 hides the active one, and
        // any other value is ignored.
        viewModel?.visibleState?.observe((context as LifecycleOwner), Observer<Int> {
            if (it == 2) {
                showVoiceEffectPanel()
            } else if (it == 3) {
                showMusicPanel()
            } else if (it == 4) {
                showTextPanel()
            } else if (it == 5) {
                showStickerPanel()
            } else if (it == 6 || it == 7) {
                showVolumePanel(it)
            } else if (it == 8) {
                hideActivePanel()
            }
        })
    }

    override fun onRenderInfoChanged(renderAbleInfo: CoordinateRenderInfo?) {
        panelCallback?.onRenderInfoChanged(renderAbleInfo)
    }

    /**
     * Creating the voice effect view here lets a selection be applied before the panel is ever
     * shown; this needs viewModel set.
     */
    fun setSelectedVoiceEffect(voiceEffectType: Int) {
        ensureVoiceEffectView()

        voiceEffectView?.setSelectedVoiceEffect(voiceEffectType)
    }
    /**
     * Resetting a sticker pauses playback and clearing stickers resumes it, while removing one
     * only brings the menu back.
     */
    override fun onStickerReset() {
        viewModel?.handlePause()

    }
    override fun onStickerRemoved() {
        viewModel?.showMenuContainer()
    }
    override fun onStickerCleared() {
        viewModel?.handleStart()
    }

    companion object {
        private const val TAG = "SSZEditPanelContainerView"
    }
}
