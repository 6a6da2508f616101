/*
 * A screen for setting the time range in which each sticker is shown over a video. It reads the
 * chosen sticker and the full sticker-duration list from the launch extras and passes them to a
 * view model. It then feeds the resulting trim parameters to the sticker view and the trim frame
 * view. Listeners on the player, the trim frame view and the sticker view keep the playback
 * position, the seek bar and sticker visibility in step. Confirm saves through the view model and
 * returns RESULT_OK, while back or close offers a discard dialog only when the sticker view has
 * unsaved changes.
 */
package com.dalveren.sz.sysalia.editpage.stickerduration

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.trim.RangeSeekBarView
import com.dalveren.sz.sysalia.trim.trimframeview.MediaTrimFrameView
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import app.sysalia.convert.MultDataConverter
import dialog.ConfirmDialog
import dialog.DialogHelper2
import java.lang.ref.WeakReference
import app.log3.MediaLog
import sysalia.R
import talberix.ClipTimelineHelper
import notch.NotchProperty
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModelFactory
import app.playerbase.BasePlayerActivity
import player.container.PlayerItem
import player.events.PlayerEventListener
import player.view.ImageSourceView
import player.view.ViewPlayController
import app.ids3.RegionAdapter
import resource.ResourceUtils
import sticker.StickerEventCallback
import sticker.StickerPanelCallback
import income.thumbnail.ThumbnailUtil
import app.ui2.ViewGestureUtils

class SSZMultipleStickerDurationActivity : BasePlayerActivity() {

    /**
     * These three view fields are bound in initView2 and stay null before it; the nested callback
     * classes read them through a weak activity reference, so they are public for reading.
     */
    var trimFrameView: MediaTrimFrameView? = null
        private set
    var stickerDurationView: SSZStickerDurationView? = null
        private set
    var stickerTopView: SSZStickerDurationTopView? = null
        private set
    /**
     * Set once onExitRequested has released the trim frame view and cancelled thumbnail loading.
     */
    private var released = false
    val tag = "SSZMultipleStickerDurationActivity"

    // Prefer the matching instance held in the trim list over the one passed in the extras
    private val selectedStickerVm: StickerVm by lazy {
        // The cast is to a non-null type, so missing extras or a missing key throw on first access
        // instead of yielding null.
        val selectStickerVm = intent.extras?.getSerializable(KEY_SELECTED_STICKER_VM) as StickerVm
        // forEach is inline, so return@lazy ends the initializer at the first element that equals
        // the extra; later equal elements are ignored.
        stickerList.forEach { stickerDurationInfo ->
            if (stickerDurationInfo.stickerVm.equals(selectStickerVm)) {
                return@lazy stickerDurationInfo.stickerVm
            }
        }
        // With no equal element, the deserialized extra itself is used.
        return@lazy selectStickerVm
    }
    /**
     * Read once, so selectedStickerVm, initData and saveAndFinish all work on this same list
     * instance.
     */
    private val stickerList: ArrayList<SSZMediaStickerDurationParam> by lazy {
        intent.extras?.getSerializable(KEY_STICKER_TRIM_PARAM_LIST) as ArrayList<SSZMediaStickerDurationParam>
    }
    private val viewModel by lazy {
        // getPreSubPageName() and globalConfig must be non-null when viewModel is first touched,
        // or the !! throws; ViewModelProvider keeps the model in this activity's store.
        val viewModelFactory = SubPageViewModelFactory(getPreSubPageName()!!, globalConfig!!)
        ViewModelProvider(this, viewModelFactory)[SSZStickerDurationViewModel::class.java]
    }

    /**
     * Records whether playback should restart when trim-view scrolling goes idle; see
     * onScrollStateChanged2 for how it is set and cleared.
     */
    private var autoResumeVideoPlay = true

    /**
     * createPlayerConfig dereferences trimFrameView with !!, so it depends on the views bound
     * here.
     */
    override fun initView2() {
        setContentView(R.layout.sssz_multiple_sticker_duration_activity)
        stickerTopView = findViewById(R.id.top_view)
        stickerDurationView = findViewById(R.id.sticker_view)
        trimFrameView = findViewById(R.id.media_trim_frame_view)
        stickerTopView?.switchTextVisibility(false)
        ViewGestureUtils.postGestureExclusion(trimFrameView?.thumbView, false)
        trimFrameView?.ivBrBtn?.visibility = View.VISIBLE
        trimFrameView?.ivBrBtn?.setBackgroundResource(R.drawable.sssz_edit_page_bgm_op)
    }

    /**
     * Runs the same discard-or-finish path as the back key, then reports the click.
     */
    private fun onSaveClick() {
        shouldInterceptBack()
        viewModel.reportStickerDurationClickSave()
    }

    /**
     * Reached from the play control through ActivityWeakListener. The branch is chosen by
     * isPauseHandled: a handled pause shows the thumbs and restores the time range of the last
     * selected sticker, and otherwise the current trim data is committed to that sticker.
     */
    private fun onStickerItemClick(){
        viewModel.updateTrackInfoOnPostItemClick()
        if (player?.isPauseHandled() == true) {
            MediaLog.logNotice("StickerDurationView", "item click, player state : pause")
            player?.pause()
            trimFrameView?.setNeedDrawThumb(true)
            trimFrameView?.invalidateSeekBar()
            stickerDurationView?.lastSelectStickerDurationInfo?.let {
                trimFrameView?.updateTimeFromParams(it, false)
            }
            stickerDurationView?.refreshSelection()

        } else {
            MediaLog.logNotice(tag, "item click, player state : play")
            trimFrameView?.setNeedDrawThumb(false)
            // The trim data is saved into the selected sticker's params before the selection mask
            // is hidden, so the view gets the updated values.
            val stickerDurationParams =
                viewModel.saveStickerStatus(stickerDurationView?.lastSelectSticker, trimFrameView?.trimFrameViewData)
            stickerDurationView?.setSelectedStickerInfo(stickerDurationParams)
            trimFrameView?.tvTime?.setText(ResourceUtils.getString(R.string.sssz_set_duration_for_sticker))
            stickerDurationView?.hideSelectMask()
            // Sends false to close the touch that onThumbPressed opens with true.
            viewModel.handleStickerTouchEvent(false, stickerDurationView?.lastSelectSticker)
        }

    }

    /**
     * Returns true on every call; the flag argument is not read.
     */
    override fun onExitRequested(isPausedReleased: Boolean): Boolean {
        MediaLog.logNotice(tag, " release resource")
        released = true
        trimFrameView?.release()
        ThumbnailUtil.cancelAllThumbnails()
        return true
    }

    /**
     * handleSave receives the selected sticker, the live trim data, the full list and the view's
     * change flags, and its result is returned under "has_edit".
     */
    private fun saveAndFinish() {
        val stickerDurationParams =
            viewModel.handleSave(stickerDurationView?.lastSelectSticker,trimFrameView?.trimFrameViewData, stickerList,stickerDurationView?.needSaveChange, stickerDurationView?.hasChangedStickers, stickerDurationView?.stickerScale)
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("has_edit", stickerDurationParams)
        })
        finish()

    }

    /**
     * On confirm, the screen ends with RESULT_CANCELED and then the reports run; finish() only
     * schedules closing, so the calls after it still execute. Cancel only reports, and the screen
     * stays open.
     */
    fun showDiscardDialog() {
        DialogHelper2().showConfirm(hostActivity, object: ConfirmDialog.Callback2 {
            override fun onPositive(dialog: Dialog) {
                setResult(Activity.RESULT_CANCELED, null)
                finish()
                viewModel.reportStickerDurationAction()
                viewModel.reportStickerDurationDiscardChangesPopupClickConfirm()
                viewModel.mediaEditDurationActionMediaDurationSave()
                viewModel.checkDurationChangeStickerReport()
            }

            override fun onNegative(dialog: Dialog) {
                viewModel.reportStickerDurationDiscardChangesPopupClickCancel()
            }
        })
    }

    /**
     * Always returns true, so back is consumed here: with needSaveChange set it shows the dialog,
     * and otherwise it cancels and finishes with the same three reports as a confirmed discard.
     */
    override fun shouldInterceptBack(): Boolean {
        MediaLog.logNotice(tag, " sticker duration back key pressed ")
        if (stickerDurationView?.needSaveChange == true) {
            showDiscardDialog()
            viewModel.reportStickerDurationDiscardChangesPopupImpression()
        } else {
            setResult(Activity.RESULT_CANCELED, null)
            finish()
            viewModel.reportStickerDurationAction()
            viewModel.mediaEditDurationActionMediaDurationSave()
            viewModel.checkDurationChangeStickerReport()
        }
        return true
    }

    /**
     * The player gets an image source view and a play control built on the trim view's lytBrMenu,
     * loops, and starts at the selected sticker's chooseLeftTime, or 0 when none is selected.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig {
        val imageSourceView = ImageSourceView(this@SSZMultipleStickerDurationActivity)
        val viewPlayController = ViewPlayController(trimFrameView!!.lytBrMenu)
        // The controller holds the activity only through a weak reference.
        viewPlayController.setListener(ActivityWeakListener(this@SSZMultipleStickerDurationActivity))
        val viewPlayList = arrayListOf<PlayerItem>()
        viewPlayList.add(imageSourceView)
        viewPlayList.add(viewPlayController)
        return SSZBusinessPlayerConfig.Builder()
            .setLifecycle(lifecycle)
            .setCanSeekToLimit(false)
            .setLoopMode(true)
            .setComponentList(viewPlayList)
            .setStickerEnable(false)
            .setDataSources(
                MultDataConverter.convertMediaList(viewModel.getDataSource())
            )
            .setStartPosition(stickerDurationView?.lastSelectStickerDurationInfo?.chooseLeftTime ?: 0)
            .apply {
                // The container view is set only when the sticker view supplies one.
                stickerDurationView?.videoContainerView?.let {
                    setContainerView(it)
                }
            }
            .build()
    }

    /**
     * Shifts the top bar down by the region's top margin; the cast needs stickerTopView to be
     * non-null with LinearLayout params, or it throws.
     */
    override fun onNotchInfo(notchProperty: NotchProperty?) {
        val adaptRegion = RegionAdapter.computeRegionHidingBar(this, notchProperty)
        val paramTop = stickerTopView?.layoutParams as LinearLayout.LayoutParams
        paramTop.topMargin = adaptRegion.marginTop
        stickerTopView?.layoutParams = paramTop
    }

    /**
     * Pausing after setup means editing starts with playback stopped.
     */
    override fun onPlayerSetup() {
        viewModel.setUpPlayer(player)
        player?.pause()
    }

    override fun initData() {
        super.initData()
        // The view model gets the sticker list and media info before the views read trim info from
        // it. mediaInfo must be non-null.
        viewModel.stickerDataSource = stickerList
        viewModel.init(mediaInfo!!)
        // The duration instance is handed over before the sticker view's initData, which uses the
        // view model's trim info.
        viewModel.setStickerDurationInstance(stickerDurationView?.stickerDurationInstance)
        stickerDurationView?.initData(
            selectedStickerVm,
            viewModel.getStickerDurationInfo(selectedStickerVm),
            this.stickerList,
            viewModel.trimVideoParams
        )
        // The trim frame view receives the same trimVideoParams object as the sticker view.
        trimFrameView?.initParams(viewModel.trimVideoParams)

        viewModel.reportStickerDurationView()
    }

    override fun initListener() {
        player?.setListener(object : PlayerEventListener {
            override fun onProgress(duration: Long, maxDuration: Long) {
                // While the user drags the seek bar, progress updates are dropped so the bar is
                // not moved under the finger; the !! throws if trimFrameView is null.
                if (trimFrameView?.isSeekBarDragging()!!) {
                    return
                }
                trimFrameView?.updateSeekBarRange(duration, false)
                // The first argument serves as the current position: it moves the seek bar and
                // decides which stickers are visible.
                stickerDurationView?.updateStickerVisibility(duration.toInt(), false)
            }

            override fun onPaused() {
            }

            // Rebuilds the sticker container from the cached pick-layer message for jobId and
            // reseeds the seek bar. The last selected sticker's params are used, or
            // tempStickerDurationParams when none is selected, and the range defaults to 0 to 0
            // without trimVideoParams.
            override fun onCompleted() {
                val lastStickerParam = stickerDurationView?.lastSelectStickerDurationInfo
                    ?: viewModel.tempStickerDurationParams
                stickerDurationView?.initStickerContainer(EditPageDataCache.getInstanceLazy().getPickLayerMsg(viewModel.jobId))
                stickerDurationView?.initStickerVms()
                trimFrameView?.setRangeTime(
                    viewModel.trimVideoParams?.leftRange
                        ?: 0, viewModel.trimVideoParams?.rightRange ?: 0
                )
                trimFrameView?.initSeekBar(lastStickerParam)
                trimFrameView?.showForegroundColor()
                trimFrameView?.setNeedBackgroundColor(false)
                trimFrameView?.setAllowLineOutSide(true)
                trimFrameView?.updateTimeFromParams(lastStickerParam, false)
                trimFrameView?.hideSeekBarLine()
                // Moves the bar back to the selected sticker's start, or 0 with no selection.
                trimFrameView?.updateSeekBarRange(
                    stickerDurationView?.lastSelectStickerDurationInfo?.chooseLeftTime ?: 0, true
                )

            }

            override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int) {
                // Timeline thumbnails are loaded only once
                if (viewModel.hasShootThumb == false) {
                    // 720 and 1280 are used as width and height only when trimVideoParams is null.
                    trimFrameView?.loadTimelineThumbs(
                        ClipTimelineHelper.getTimelineFromPlayer(player),
                        width,
                        height,
                        viewModel.trimVideoParams?.width ?: 720,
                        viewModel.trimVideoParams?.height ?: 1280
                    )
                    viewModel.hasShootThumb = true
                }
            }
        })
        trimFrameView?.setMediaFrameViewListener(object : MediaTrimFrameView.MediaFrameViewListener {
            override fun onOriginPosChanged(position: Int) {}
            // The range is read when a thumb is released (onThumbReleased), not while it moves.
            override fun onRangeChanged(leftRange: Long, rightRange: Long) {}
            // Shows the thumbs and reports the start of a touch (true) for the selected sticker.
            override fun onThumbPressed(pressThumb: RangeSeekBarView.Thumb?) {
                trimFrameView?.setNeedDrawThumb(true)
                viewModel.handleStickerTouchEvent(true, stickerDurationView?.lastSelectSticker)
            }

            // needStart and forceSeek are ignored; sticker visibility is updated to the seek
            // target immediately, without waiting for progress events.
            override fun onSeek(duration: Long, needStart: Boolean, forceSeek: Boolean) {
                player?.apply {
                    seekIfReady(duration, false)
                    stickerDurationView?.updateStickerVisibility(duration.toInt(), false)
                }
            }

            // Any non-idle state (dragging or settling) disables the top buttons, remembers
            // whether playback was running, and pauses. Idle restarts playback if the flag is set
            // and the seek bar is inactive, then clears the flag. For example, a drag that starts
            // while playing sets the flag and pauses, and going idle starts playback again.
            // Because the field starts true, the first idle state also starts playback.
            override fun onScrollStateChanged2(newState: Int, playStateWhenDrag: Boolean) {
                MediaLog.logNotice(tag, "new State = $newState  playStateWhenDrag = $playStateWhenDrag")

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    stickerTopView?.disableButtonClick()
                    if (player?.isPlaying() == true) {
                        autoResumeVideoPlay = true
                    }
                    player?.pause()
                    viewModel.updateTrackInfoOnScrollStateChange(newState, playStateWhenDrag)
                }else{
                    if (autoResumeVideoPlay) {
                        // The !! throws if trimFrameView is null.
                        if (!trimFrameView?.isSeekBarActive!!) {
                            player?.start()
                            trimFrameView?.updateSeekBarState()
                        }
                        autoResumeVideoPlay = false
                    }
                }
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    stickerTopView?.enableButtonClick()
                }
                MediaLog.logNotice(tag, "autoResumeVideoPlay = $autoResumeVideoPlay")
            }

            override fun onThumbDragged(pressedThumb: RangeSeekBarView.Thumb?, isTouchUp: Boolean) {
                viewModel.changeReportStatusOnRangeSeekBarValueChange(
                    stickerDurationView?.lastSelectSticker,
                    pressedThumb,
                    isTouchUp
                )
                // Only the MIN and MAX thumbs change the range, so only they mark unsaved changes.
                if (pressedThumb == RangeSeekBarView.Thumb.MIN || pressedThumb == RangeSeekBarView.Thumb.MAX) {
                    stickerDurationView?.needSaveChange = true
                }
                // Dragging the LINE thumb while playing pauses and resets the trim view to the
                // selected sticker's params; while already paused it does nothing more.
                if (pressedThumb == RangeSeekBarView.Thumb.LINE) {
                    if (player?.isPauseHandled() != true) {
                        player?.pause()
                        trimFrameView?.apply {
                            val trimParams = stickerDurationView?.lastSelectStickerDurationInfo
                                ?: viewModel.tempStickerDurationParams
                            this.resetParams(trimParams)
                        }
                        stickerDurationView?.refreshSelection()
                    }

                }

            }

            // Replaces the label with the view model's text for the selected sticker and returns
            // true on every call.
            override fun interceptTimeText(
                time: String?,
                value: Long,
                needCheckMinTime: Boolean
            ): Boolean {
                MediaLog.logNotice(tag, "updateTimeText time=$time ,value=$value")
                trimFrameView?.apply {
                    setTimeStr(viewModel.getFrameViewTimeTvStr(time, value, needCheckMinTime, stickerDurationView?.lastSelectSticker))
                }
                return true
            }

            override fun interceptRangeChange(
                leftValue: Long,
                rightValue: Long,
                isMin: Boolean,
                isMax: Boolean,
                pressedThumb: RangeSeekBarView.Thumb?
            ): Boolean {
                // The minimum-duration tip appears only when the minimum is hit by a range thumb,
                // not by the LINE thumb; the method returns true in every case.
                if (isMin && pressedThumb != RangeSeekBarView.Thumb.LINE) {
                    Toast.makeText(
                        this@SSZMultipleStickerDurationActivity,
                        ResourceUtils.getFormattedString(R.string.sssz_frame_view_min_duration_tip, 1),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }

            override fun shouldRefreshOnRelease(): Boolean = false

            // Passes the trim data as it stands at release to the view model together with the
            // released thumb.
            override fun onThumbReleased(pressThumb: RangeSeekBarView.Thumb?) {
                viewModel.handleFrameStopTrackingTouch(
                    stickerDurationView?.lastSelectSticker,
                    pressThumb,
                    trimFrameView?.trimFrameViewData
                )

            }
        })
        // Confirm saves and returns a result, while close takes the discard-or-finish path through
        // onSaveClick.
        stickerTopView?.setCallback(object : StickerPanelCallback {
            override fun onConfirm() {
                saveAndFinish()
            }

            override fun onClose() {
               onSaveClick()
            }

        })
        stickerDurationView?.setCallback(StickerCallback(this@SSZMultipleStickerDurationActivity))
    }

    /**
     * Forwards play-control clicks to onStickerItemClick while the activity is still reachable;
     * clicks are never intercepted.
     */
    class ActivityWeakListener(instance: SSZMultipleStickerDurationActivity) :ViewPlayController.ViewControlListener{
        val activityRef: WeakReference<SSZMultipleStickerDurationActivity> by lazy { WeakReference(instance) }

        override fun onControlClick(view: ViewPlayController?) {
            activityRef.get()?.onStickerItemClick()
        }

        override fun shouldInterceptClick(): Boolean = false
    }

    /**
     * Routes sticker view events to the view model and player. Once the activity has been
     * collected, each call does nothing, or returns false or 0.
     */
    class StickerCallback(instance: SSZMultipleStickerDurationActivity) :
        StickerEventCallback {
        val activityRef: WeakReference<SSZMultipleStickerDurationActivity> by lazy { WeakReference(instance) }

        override fun onStickerTap(vm: StickerVm) {
            activityRef.get()?.viewModel?.onAddStickerView(vm)
        }

        override fun onStickerLongPress(vm: StickerVm) {
            activityRef.get()?.viewModel?.onStickerLoadSuccess(vm)
        }

        /**
         * Only active drags are reported, and drag ends are ignored here.
         */
        override fun onStickerDragged(isActive: Boolean, stickerVm: StickerVm?) {
            val activity = activityRef.get()
            if (activity != null && isActive) {
                activity.viewModel.handleStickerTouchEvent(isActive, stickerVm)
            }
        }

        /**
         * Reapplies the selected sticker's params, or tempStickerDurationParams, to the trim view,
         * seeks to its start, and pauses if not already paused. The seek uses only the selection
         * and falls back to 0 rather than to the temp params.
         */
        override fun onStickerScaled(stickerVm: StickerVm?) {
            val activity = activityRef.get()
            if (activity != null) {
                activity.trimFrameView?.applyNormalizedParams(
                    activity.stickerDurationView?.lastSelectStickerDurationInfo
                        ?: activity.viewModel.tempStickerDurationParams
                )
                activity.trimFrameView?.updateTimeFromParams(
                    activity.stickerDurationView?.lastSelectStickerDurationInfo
                        ?: activity.viewModel.tempStickerDurationParams, false
                )
                activity.player?.seekTo(activity.stickerDurationView?.lastSelectStickerDurationInfo?.chooseLeftTime ?: 0)
                if(activity.player?.isPauseHandled() != true){
                    activity.player?.pause()
                    activity.trimFrameView?.setNeedDrawThumb(true)
                    activity.trimFrameView?.invalidateSeekBar()
                }
                activity.viewModel.updateTrackInfoOnClickSticker(stickerVm)
            }
        }

        override fun onGifReady(vm: StickerVm, gifFilePath: String) {
            activityRef.get()?.viewModel?.onGeneratePathSuccess(vm, gifFilePath)
        }

        override fun isPlayerPlaying(): Boolean {
            return activityRef.get()?.player?.isPlaying() ?: false
        }

        override fun isPlayerPaused(): Boolean {
            return activityRef.get()?.player?.isPauseHandled() ?: false
        }

        /**
         * The left time is taken from the trim view, or is 0 when the activity or view is gone.
         */
        override fun getChooseLeftTime(): Long {
            return activityRef.get()?.trimFrameView?.chooseLeftTime ?: 0
        }

        override fun getChooseRightTime(): Long {
            return activityRef.get()?.trimFrameView?.chooseRightTime ?: 0
        }

        /**
         * Saves the trim data against the deleted sticker and passes the result to the sticker
         * view as the selected info.
         */
        override fun onStickerDeleted(stickerVm: StickerVm?) {
            val activity = activityRef.get()
            if (activity != null) {
                val stickerDurationParams = activity.viewModel.saveStickerStatus(stickerVm, activity.trimFrameView?.trimFrameViewData)
                activity.stickerDurationView?.setSelectedStickerInfo(stickerDurationParams)
            }
        }

    }

    /**
     * The extra keys are shared by launch and by the lazy fields that read them back.
     */
    companion object Launcher {
        const val KEY_ACTIVITY_JOB_ID = "pre_sub_page_name"
        const val KEY_CONFIG = "global_config"
        const val KEY_SELECTED_STICKER_VM = "selecet_sticker_vm"
        const val KEY_STICKER_TRIM_PARAM_LIST = "all_sticker_list"

        /**
         * Both the sticker and the list go in as Serializable, so every list element must be
         * serializable when the bundle is written. The caller later receives RESULT_OK with
         * "has_edit", or RESULT_CANCELED, for request code 107.
         */
        fun launch(
            activity: Activity,
            globalConfig: SSZMediaGlobalConfig?,
            fromSubPageName: String?,
            selectStickerVm: StickerVm,
            stickerDataSouceList: ArrayList<SSZMediaStickerDurationParam>
        ) {

            val intent = Intent(activity, SSZMultipleStickerDurationActivity::class.java)
            val bundle = Bundle().apply {
                putString(KEY_ACTIVITY_JOB_ID, fromSubPageName)
                // A null globalConfig is stored as is; the !! in viewModel then throws when it is
                // read back.
                putParcelable(KEY_CONFIG, globalConfig)
                putSerializable(KEY_SELECTED_STICKER_VM, selectStickerVm)
                putSerializable(KEY_STICKER_TRIM_PARAM_LIST, stickerDataSouceList)
            }
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 107)
        }
    }
}
