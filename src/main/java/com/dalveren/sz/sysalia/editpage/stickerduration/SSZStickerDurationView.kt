/*
 * Hosts stickers over a video preview, keeps one selected sticker with a selection frame, and
 * shows each sticker only while the playback position lies inside its trim range. Construction
 * inflates the layout, adds the hidden selection frame to the sticker container and builds the
 * sticker panel with text and gif factories. The host then calls initData (or setDataSource),
 * initStickerContainer once the source view has a size, and initStickerVms, and drives
 * updateStickerVisibility from playback progress. Panel events arrive through the
 * StickerItemCallback overrides, which update lastSelectSticker, hasChangedStickers and
 * needSaveChange and call the StickerEventCallback given to setCallback.
 */
package com.dalveren.sz.sysalia.editpage.stickerduration

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.log3.MediaLog
import app.sticker.gif.GifStickerType
import com.dalveren.sz.sysalia.sticker.StickerType
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickLayerMsg
import com.dalveren.sz.sysalia.ui.view.edit.duration.DurationStickerPanel
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import com.dalveren.sz.sysalia.ui.view.edit.gif.SSZMediaGifImageView
import sdkres.R
import sticker.StickerEventCallback
import sticker.StickerItemCallback
import sticker.panel.StickerSelectView
import text.sticker.TextStickerFactory

class SSZStickerDurationView(context: Context, attrs: AttributeSet) :
  LinearLayout(context, attrs), StickerItemCallback {

    /**
     * Created in initStickerDuration; initStickerVms adds every data-source sticker to it.
     */
    var stickerDurationInstance: DurationStickerPanel? = null
    /**
     * Current selection; onStickerFlipped compares it with ==, while updateStickerVisibility
     * matches it by reference (===).
     */
    var lastSelectSticker: StickerVm? = null
    /**
     * Each entry pairs a sticker with its trim range; the list passed to setDataSource is kept as
     * is, so later changes to it are seen here.
     */
    private var mStickerDataSource: ArrayList<SSZMediaStickerDurationParam>? = null
    private var mCallback: StickerEventCallback? = null

    override fun onStickerRemoved(vm: StickerVm) {
        // A removal is reported to the callback as onStickerLongPress.
        mCallback?.onStickerLongPress(vm)
    }

    override fun onStickerSelected(vm: StickerVm) {
        MediaLog.logDebug(TAG, "add Sticker")
        val view = vm.stickerView
        //初始化时，没有选中的特效，不显示选中框
        if (vm == lastSelectSticker && view != null && view.isSelected) {
            selectMaskView.show(vm)
        }
        //第一帧图片 Gif特效不会自动播放
        if (StickerType.Gif.code == vm.type && view != null) {
            val gifImageView = getGifImageView(vm)
            // Starting playback 20 ms later, through the view's message queue, lets the gif begin
            // after the first frame is shown.
            gifImageView.postDelayed({ startGifPlayback(gifImageView) }, 20)
        }
        mCallback?.onStickerTap(vm)
    }
    /**
     * Ratio of the shown container width to the original container width; stays 1 if
     * initStickerContainer never computes it.
     */
    var stickerScale = 1.0f

    /**
     * 选中器
     */
    private lateinit var selectMaskView: StickerSelectView
    /**
     * Needs mRlStickerContainer from initView, otherwise the !! below throws; the frame starts
     * GONE until a sticker is selected.
     */
    fun initSelectMaskView() {
        selectMaskView = StickerSelectView(context)
        val viewParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        selectMaskView.visibility = View.GONE
        mRlStickerContainer!!.addView(selectMaskView, viewParams)
    }

    override fun onStickerMoved(isDown: Boolean, vm: StickerVm?) {
        if (isDown && vm != null) {
            // Pressing down on a sticker selects it before the drag is reported.
            onStickerFlipped(vm)
        }
        mCallback?.onStickerDragged(isDown, vm)
    }

    override fun onStickerFlipped(vm: StickerVm?) {
        if (vm == null) {
            return
        }

        MediaLog.logDebug(TAG, " onClickSticker " + vm)

        // 已选中且选中框正在显示时不再处理
        if (vm == lastSelectSticker && lastSelectSticker?.stickerView?.isSelected == true && selectMaskView.visibility == View.VISIBLE) {
            return
        }
        // Removing then adding keeps each sticker once in the list, with the most recently touched
        // one last.
        if (hasChangedStickers.contains(vm)) {
            hasChangedStickers.remove(vm)
        }
        hasChangedStickers.add(vm)

        if (lastSelectSticker != vm) {
            needSaveChange = true
            lastSelectSticker?.stickerView?.isSelected = false
            // While the player is paused, the previous selection (possibly null) is passed to
            // onStickerDeleted.
            if (mCallback != null && mCallback!!.isPlayerPaused()) {
                mCallback?.onStickerDeleted(lastSelectSticker)
            }
            lastSelectSticker = vm
            // The first entry equal to the new selection supplies its trim range; with no match
            // the previous range is kept.
            if (mStickerDataSource != null && mStickerDataSource!!.isNotEmpty()) {
                for (param in mStickerDataSource!!) {
                    if (lastSelectSticker == param.stickerVm) {
                        lastSelectStickerDurationInfo = param.trimVideoParams
                        break
                    }
                }
            }
        }
        // Throws if the sticker has no view yet.
        vm.stickerView!!.isSelected = true
        selectMaskView.show(vm)
        MediaLog.logDebug("StickerDurationView", "onClickSticker mRenriNoVideoParams" + lastSelectStickerDurationInfo)
        mCallback?.onStickerScaled(vm)

        // A selected gif is rewound to its first frame and paused.
        if (StickerType.Gif.code == vm.type) {
            getGifImageView(vm).seekToFrameOne()
            getGifImageView(vm).stop()
        }
        // Using the selection's own left time with fromClick makes the check use the sticker's
        // range, so for a range of 2000 to 5000 the progress is 2000 and the sticker is shown with
        // its frame; without a range the progress is 0.
        updateStickerVisibility(lastSelectStickerDurationInfo?.chooseLeftTime?.toInt() ?: 0, true)
    }

    override fun onStickerEdit(vm: StickerVm) {
        // Same remove-then-add ordering as in onStickerFlipped, followed by marking the change for
        // saving.
        if (hasChangedStickers.contains(vm)) {
            hasChangedStickers.remove(vm)
        }
        hasChangedStickers.add(vm)

        needSaveChange = true
        val stickerView = vm.stickerView
        if (stickerView != null) {
            // The frame is redrawn only around a sticker that is already selected.
            if (stickerView.isSelected) {
                selectMaskView.show(vm)
            }
            MediaLog.logDebug("StickerDurationView", " onStickerChanged view.isSelected():" + stickerView.isSelected + " selectMaskView.getVisibility():" + selectMaskView.visibility)
        }
    }

    var videoContainerView: FrameLayout? = null
        private set
    private var mRlStickerContainer: RelativeLayout? = null
    private var mRlSource: RelativeLayout? = null
    /**
     * Stickers touched by selection or editing, no duplicates, most recent last.
     */
    val hasChangedStickers: MutableList<StickerVm> = ArrayList()
    /**
     * Set on a selection change or an edit; nothing in this class resets it.
     */
    var needSaveChange = false //是收需要保存特效调整
    /**
     * Must run before initStickerVms, which reads the selected range and the data source stored
     * here.
     */
    fun initData(currentSelectSticker: StickerVm?,
                 currentSelectStickerDurationInfo: TrimVideoParams?,
                 stickerDataSource: ArrayList<SSZMediaStickerDurationParam>?,
                 videoTrimParams: TrimVideoParams?
    ) {
        MediaLog.logDebug(TAG, " initData-----")
        lastSelectSticker = currentSelectSticker
        lastSelectStickerDurationInfo = currentSelectStickerDurationInfo
        this.videoTrimParams = videoTrimParams
        setDataSource(stickerDataSource)
    }

    /**
     * Trim range of the selected sticker; its chooseLeftTime is the time used to set initial
     * visibility.
     */
    var lastSelectStickerDurationInfo: TrimVideoParams? = null

    /**
     * Overall video trim; its chooseLeftTime is the gif timing origin for stickers that are not
     * selected.
     */
    var videoTrimParams: TrimVideoParams? = null

    fun initStickerDuration() {
        // The panel's holder wraps this view, which serves as its source view and item container.
        stickerDurationInstance = DurationStickerPanel(context, DurationStickerPanel.StickerController(DurationStickerPanel.StickerViewHolder(this)))
        val textStickerFactory = TextStickerFactory<Any>(true)
        stickerDurationInstance?.addStickerAction(textStickerFactory)
        val stickerFactory = GifStickerType<Any>()
        stickerDurationInstance?.addStickerAction(stickerFactory)
    }

    /**
     * Fits the sticker container inside the source view with the original aspect ratio; the source
     * must already be laid out, since its size is read here. Example: source 1080x2000 and
     * original 720x1280 (ratio 1.78) with no left margin: 2000/1080 = 1.85 is larger, so the
     * container becomes 1080x1920 with top margin 40 and stickerScale becomes 1080/720 = 1.5.
     */
    fun initStickerContainer(mediaPickLayerMsg: MediaPickLayerMsg?) {
        if (mediaPickLayerMsg == null) {
            return
        }
        if (mediaPickLayerMsg.containerHeight > 0 && mediaPickLayerMsg.containerWidth > 0) {
            val height = if (mRlSource != null) mRlSource?.height ?: 0 else 0
            val width = if (mRlSource != null) mRlSource?.width ?: 0 else 0
            // Non-nullable cast; throws if the container has no layout params.
            val layoutParams = mRlStickerContainer?.layoutParams as RelativeLayout.LayoutParams
            val containerRatio = mediaPickLayerMsg.containerHeight.toFloat() / mediaPickLayerMsg.containerWidth

            // A nonzero original left margin always takes the fit-to-height branch.
            if (mediaPickLayerMsg.containerLeftMargin == 0 && height * 1.0f / width > containerRatio) {
                layoutParams.width = width
                layoutParams.height = (width * 1.0f * containerRatio).toInt()
                layoutParams.leftMargin = 0
                layoutParams.topMargin = (height - layoutParams.height) / 2 // 居中
            } else {
                layoutParams.width = (height * 1.0f / containerRatio).toInt()
                layoutParams.height = height
                layoutParams.leftMargin = (width - layoutParams.width) / 2 // 居中
                layoutParams.topMargin = 0
            }
            mRlStickerContainer?.layoutParams = layoutParams
            mRlSource?.requestLayout()
            // Scale comes from widths only; both branches keep the aspect ratio, so it also holds
            // for heights.
            stickerScale = layoutParams.width * 1.0f / mediaPickLayerMsg.containerWidth
            MediaLog.logDebug("StickerDurationView", "initStickerVms mRlStickerContainer.getMeasuredWidth(): " + mRlStickerContainer?.measuredWidth + " ,layoutParams.width:" + layoutParams.width)
            MediaLog.logDebug("StickerDurationView", "initStickerContainer mStickerScale=$stickerScale")
        }
    }

    /**
     * Each call multiplies scale and fix_scale by stickerScale again, so it is meant to run once
     * per data set, after initStickerContainer.
     */
    fun initStickerVms() {
        MediaLog.logDebug(TAG, " init stickerVms")
        val videoEditTime = if (lastSelectStickerDurationInfo != null) lastSelectStickerDurationInfo!!.chooseLeftTime else 0L
        if (mStickerDataSource != null) {
            for (stickerDurationVideoInfo in mStickerDataSource!!) {
                val stickerVm = stickerDurationVideoInfo.stickerVm
                if (stickerVm != null) {
                    MediaLog.logDebug("StickerDurationView", "initStickerVms stickerVm: $stickerVm")
                    stickerVm.scale = stickerVm.scale * stickerScale
                    stickerVm.fix_scale = stickerVm.fix_scale * stickerScale
                    stickerVm.controlVisibile = true
                    val trimIinfo = stickerDurationVideoInfo.trimVideoParams
                    // Range ends count as inside; e.g. with the selection starting at 3000, a
                    // sticker ranged 1000 to 2500 starts INVISIBLE, and one with no range starts
                    // VISIBLE.
                    val visibile = if (trimIinfo != null && (videoEditTime < trimIinfo.chooseLeftTime
                                    || videoEditTime > trimIinfo.chooseRightTime)) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                    stickerVm.defaultVisibile = visibile
                    // Cleared so updateStickerVisibility skips this sticker until hasInit is true
                    // again.
                    stickerVm.hasInit = false

                    stickerDurationInstance?.addSticker(stickerVm)
                }
            }
        }
        // Restores the selected flag on the previous selection after its sticker is added.
        if (lastSelectSticker?.stickerView != null) {
            lastSelectSticker?.stickerView?.isSelected = true
        }
    }

    fun initView() {
        // Inflates into this view, attached, so the three ids below are found under it.
        val inflate = LayoutInflater.from(context).inflate(R.layout.sz_view_sticker_duration_layout, this, true)
        videoContainerView = inflate?.findViewById(R.id.fl_sticker_duration_show)
        mRlStickerContainer = inflate?.findViewById(R.id.rl_stick_container)
        mRlSource = inflate?.findViewById(R.id.ct_source)
    }

    fun hideSelectMask() {
        // The selection itself is kept; only its selected flag and the frame are cleared.
        if (lastSelectSticker != null && lastSelectSticker!!.stickerView != null) {
            lastSelectSticker!!.stickerView!!.isSelected = false
        }
        selectMaskView.visibility = View.GONE
    }

    fun refreshSelection() {
        // Throws if the selected sticker has no view.
        if (lastSelectSticker != null && lastSelectSticker!!.stickerView!!.visibility == View.VISIBLE) {
            lastSelectSticker!!.stickerView!!.isSelected = true
            selectMaskView.show(lastSelectSticker)
        }
        // Every gif sticker is paused after the selection is redrawn.
        refreshGifStickers()
    }

    fun refreshGifStickers() {
        // Nothing happens for a missing or empty data source.
        if (mStickerDataSource == null || mStickerDataSource!!.isEmpty()) {
            return
        }
        for (param in mStickerDataSource!!) {
            val stickerVm = param.stickerVm
            if (StickerType.Gif.code == stickerVm.type) {
                //停止所有 gif 贴纸
                getGifImageView(stickerVm).stop()
            }
        }
    }

    fun setSelectedStickerInfo(stickerInfo: SSZMediaStickerDurationParam?) {
        // A null argument clears both the selection and its range; the frame is not touched.
        lastSelectStickerDurationInfo = stickerInfo?.trimVideoParams
        lastSelectSticker = stickerInfo?.stickerVm
    }

    /**
     * 特效 可见性调整
     *
     * @param currentProgress Video 播放到的当前值
     * @param fromClick       是否是点击贴纸之后的更新
     */
    fun updateStickerVisibility(currentProgress: Int, fromClick: Boolean) {
        if (mStickerDataSource == null) {
            return
        }
        // Taken from isPlayerPlaying, false without a callback; when true the frame is hidden and
        // the selection block below is skipped.
        val isDraging = if (mCallback != null) mCallback!!.isPlayerPlaying() else false
        if (isDraging && selectMaskView.visibility == View.VISIBLE) {
            //拖拽过程中隐藏flip编辑框
            selectMaskView.visibility = View.GONE
        }
        for (stickerDurationVideoInfo in mStickerDataSource!!) {
            val stickerVm = stickerDurationVideoInfo.stickerVm
            val stickerView = stickerVm.stickerView
            // 还未初始化好位置等信息的，无法改可见性
            if (stickerView == null || stickerVm.hasInit == false) {
                continue
            }
            val trimParams = stickerDurationVideoInfo.trimVideoParams
            var visibility = View.VISIBLE
            // Bounds are inclusive: for 2000 to 5000, progress 1999 hides the sticker and 5000
            // shows it.
            if (trimParams != null && (currentProgress < trimParams.chooseLeftTime || currentProgress > trimParams.chooseRightTime)) {
                visibility = View.INVISIBLE
            }

            // For the selected sticker the callback's edit range (0 to 0 without a callback)
            // replaces its own range, forcing it visible inside and invisible outside regardless
            // of its trim range.
            if (!isDraging && lastSelectSticker === stickerVm) {
                //调整选中框：选中的特效，当前进度在剪裁区间内时显示
                var edit_left = if (mCallback != null) mCallback!!.getChooseLeftTime() else 0L
                var edit_right = if (mCallback != null) mCallback!!.getChooseRightTime() else 0L
                // After a tap, the sticker's own range is used instead of the callback's edit
                // range.
                if (fromClick && trimParams != null) {
                    edit_left = trimParams.chooseLeftTime
                    edit_right = trimParams.chooseRightTime
                }
                if (currentProgress >= edit_left && currentProgress <= edit_right) {
                    if (selectMaskView.visibility == View.GONE) {
                        selectMaskView.show(stickerVm)
                        stickerVm.stickerView!!.isSelected = true
                    }
                    visibility = View.VISIBLE
                } else {
                    selectMaskView.visibility = View.GONE
                    stickerVm.stickerView!!.isSelected = false
                    visibility = View.INVISIBLE
                }
            }
            if (StickerType.Gif.code == stickerVm.type) {
                val gifImageView = getGifImageView(stickerVm)
                // While playing, a gif that is becoming visible again is reset, and one already
                // shown is started if paused.
                if (isDraging && visibility == View.VISIBLE) {
                    if (stickerView.visibility == View.GONE || stickerView.visibility == View.INVISIBLE) {
                        gifImageView.resetGif()
                    } else if (!gifImageView.isPlaying) {
                        gifImageView.start()
                    }
                }
                // While not playing, each gif is paused and moved to the frame that matches
                // elapsed time since its origin: the callback's left time for the selection, the
                // video trim's left time for the others.
                if (!isDraging) {
                    if (gifImageView.isPlaying) {
                        gifImageView.stop()
                    }
                    val trimVideoParams = if (videoTrimParams != null) videoTrimParams!!.chooseLeftTime else 0L
                    var leftTime = trimVideoParams
                    if (stickerVm == lastSelectSticker) {
                        leftTime = if (mCallback != null) mCallback!!.getChooseLeftTime() else 0L
                    }
                    val gifDuration = gifImageView.duration
                    val totalFrame = gifImageView.totalFrame
                    MediaLog.logDebug(TAG, " upd sticker visible gifDuration " + gifDuration + " totalFrame " + totalFrame)
                    if (totalFrame > 0 && gifDuration > 0) {
                        val currentFrameIndex = gifImageView.currentFrameIndex
                        MediaLog.logDebug(TAG, " current frame " + currentFrameIndex + " -----")
                        if (currentProgress > leftTime) {
                            //gif 裁剪不同步 手动校准
                            val duration = (currentProgress - leftTime).toInt()
                            // Example: progress 3500, origin 1000, gifDuration 1000, totalFrame 20
                            // gives 2500 ms elapsed, 500 ms into the loop, so frame 10.
                            val frameIndex = ((duration % gifDuration) * 1.0f / gifDuration * totalFrame).toInt() // gif 循环播放
                            if (Math.abs(currentFrameIndex - frameIndex) > 1) { // 校准误差 小于2 无需校准
                                gifImageView.seekToFrameSync(frameIndex)
                            }
                        } else if (currentFrameIndex > 1) {
                            gifImageView.seekToFrameSync(0)
                        }
                    }
                }
            }
            MediaLog.logDebug(TAG, "visibile = $visibility sticker type = ${stickerVm.type}")
            // Applied last, so the checks above still read the visibility from the previous
            // update.
            stickerView.visibility = visibility
        }
    }

    private val TAG = "SSZStickerDurationView"

    /**
     * Placed after the property initializers, which run in source order, so the views set here are
     * not overwritten by their null initializers and hasChangedStickers and TAG already exist.
     */
    init {
        initView()
        initSelectMaskView()
        initStickerDuration()
    }

    companion object {
        private fun startGifPlayback(gifImageView: SSZMediaGifImageView) {
            // Used from the delayed task in onStickerSelected.
            gifImageView.start()
        }
    }

    fun getGifImageView(vm: StickerVm): SSZMediaGifImageView {
        // Finds the gif image inside the sticker's view; only called for gif stickers.
        return vm.stickerView.findViewById(R.id.gif_sticker_image)
    }

    fun setCallback(callback: StickerEventCallback?) {
        mCallback = callback
    }

    fun setDataSource(stickerDataSource: ArrayList<SSZMediaStickerDurationParam>?) {
        mStickerDataSource = stickerDataSource
    }

    /**
     * Supplies the panel with the outer source view.
     */
    override fun getSourceView(): RelativeLayout? {
        return mRlSource
    }

    /**
     * Supplies the panel with the container that holds sticker views and the selection frame.
     */
    override fun getItemContainer(): ViewGroup? {
        return mRlStickerContainer
    }

//region Gif

    fun onGifFilePathReady(vm: StickerVm, gifFilePath: String) {
        // Passes the sticker and path to the callback unchanged; nothing happens without a
        // callback.
        mCallback?.onGifReady(vm, gifFilePath)
    }
//endregion
}
