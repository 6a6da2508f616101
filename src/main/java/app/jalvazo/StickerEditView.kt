/*
 * Hosts the sticker layer over a video preview and relays sticker events between a
 * DefaultStickerController, an SSZStickerViewModel and the StickerCallback. updateContainerLayout
 * fits the video into the UI region and stores the sizes and margins that
 * setContainerInfoForSticker later copies into each StickerVm, so it should run before stickers
 * are bound or clicked. dispatchTouchEvent coordinates the selection mask, tooltip and hint: a tap
 * on the selected sticker opens text editing or reselects it, and a drag past the touch slop or a
 * long press clears the tooltip. GIF playback state is shared through gifPaused by
 * updateStickerVisibility, updateGifPlayback and exitEditMode.
 */
package app.jalvazo

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import ids.LayoutIds
import app.ids.ViewIds
import app.log3.MediaLog
import app.media.util.StickerTouchUtils
import com.dalveren.sz.sysalia.data.AdaptRegion
import com.dalveren.sz.sysalia.editpage.panel.sticker.SSZStickerViewModel
import com.dalveren.sz.sysalia.sticker.StickerType
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.sysalia.ui.view.edit.gif.SSZMediaGifImageView
import com.dalveren.sz.sysalia.ui.view.edit.line.MediaPickEditLineView
import com.dalveren.sz.sysalia.ui.view.edit.sticker.SSZMediaStickerContainer
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity
import sticker.panel.StickerController
import sticker.panel.StickerSelectView
import sticker.panel.ToolTipMenuEntity
import renrino.StickerDurationConfig
import textsticker.ui.TextStickerController
import app.sticker2.StickerContainer
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The view only has a (Context, StickerCallback) constructor, so it cannot be inflated from XML;
 * the annotation silences the lint warning about that.
 */
@SuppressLint("ViewConstructor")
class StickerEditView(
    context: Context,
    private val callback: StickerCallback
) : FrameLayout(context), StickerContainer, StickerController.StickerListener,
    TextStickerController.CompleteListener {

    /**
     * These views are looked up in init from the inflated layout.
     */
    private val stickerContainer: SSZMediaStickerContainer
    private val editLineView: MediaPickEditLineView
    private val deleteView: RelativeLayout
    private val contentContainer: FrameLayout

    /**
     * Sticker last chosen through onStickerClick or onComplete; null until then, and read by
     * showTextEditView, deselectSticker and changeStickerVisibleState.
     */
    private var currentStickerVm: StickerVm? = null
    /**
     * Added to stickerContainer in init and kept GONE until a sticker is selected; getCurStickerVm
     * returns the sticker it currently frames.
     */
    private val selectMaskView: StickerSelectView = StickerSelectView(context)
    var adaptRegion: AdaptRegion? = null
    /**
     * Filled by updateContainerLayout from the AdaptRegion; these stay 0 until that runs with a
     * non-null region.
     */
    private var uiWidth: Int = 0
    private var uiHeight: Int = 0
    private var containerWidth: Int = 0
    private var containerHeight: Int = 0
    /**
     * halfUiHeight and halfUiWidth receive the top and left margins computed in
     * updateContainerLayout.
     */
    private var halfUiHeight: Int = 0
    private var halfUiWidth: Int = 0
    private val hintView = TextStickerController(context)
    private val toolTipView = StickerController(context)
    /**
     * Raw screen coordinates of the last recorded down and up points, truncated to Int, used for
     * the slop checks in dispatchTouchEvent.
     */
    private var downRawX: Int = 0
    private var downRawY: Int = 0
    private var upRawX: Int = 0
    private var upRawY: Int = 0
    /**
     * Per-gesture latches: longPressed is set during MOVE and both are reset on UP only when
     * longPressed was true.
     */
    private var longPressed: Boolean = false
    private var moveCancelled: Boolean = false
    private var touchSlop: Int = 0
    /**
     * Set by updateGifPlayback and cleared by exitEditMode; while true, updateStickerVisibility
     * does not restart GIFs.
     */
    private var gifPaused = false
    private val stickerManager: DefaultStickerController
    val viewModel: SSZStickerViewModel

    init {
        // Inflation must come first because every findViewById below depends on it.
        LayoutInflater.from(context).inflate(LayoutIds.sticker_edit_view, this, true)
        stickerContainer = findViewById(ViewIds.sticker_container)
        editLineView = findViewById(ViewIds.view_line)
        deleteView = findViewById(ViewIds.rl_delete)
        contentContainer = findViewById(ViewIds.fl_sticker_root)
        selectMaskView.visibility = View.GONE
        // -2 is WRAP_CONTENT for both dimensions.
        stickerContainer.addView(selectMaskView, RelativeLayout.LayoutParams(-2, -2))
        // The controller is created before the view model because the view model takes it as a
        // constructor argument.
        stickerManager = DefaultStickerController(context, StickerInstance(this))
        viewModel = SSZStickerViewModel(callback, stickerManager)
        stickerManager.addStickerAction(viewModel.stickerFlow)
        stickerManager.addStickerAction(viewModel.eventFlow)
        toolTipView.setListener(this)
        hintView.setListener(this)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    fun getStickerInstance(): DefaultStickerController = stickerManager

    /**
     * Copies the values last computed by updateContainerLayout into the sticker, so a sticker
     * bound before any layout receives zeros.
     */
    private fun setContainerInfoForSticker(stickerVm: StickerVm) {
        stickerVm.uiHeight = uiHeight
        stickerVm.uiWidth = uiWidth
        stickerVm.containerHeight = containerHeight
        stickerVm.containerWidth = containerWidth
        stickerVm.halfUiHeight = halfUiHeight
        stickerVm.halfUiWidth = halfUiWidth
        MediaLog.logDebug(TAG, "setContainerInfoForSticker : stickerVm.id = ${stickerVm.objectId}")
    }

    /**
     * Compares the value findStickerIndex returns for the text type with
     * stickerFlow.getSortOrder(); the limit counts as reached once the first is at least the
     * second.
     */
    fun isTextStickerLimitReached(): Boolean {
        val textCount = stickerManager.findStickerIndex(StickerType.Text.code)
        return textCount >= viewModel.stickerFlow.getSortOrder()
    }

    fun onStickerPathGenerated(stickerVm: StickerVm, filePath: String) {
        viewModel.onCoverPathReady(stickerVm, filePath)
        MediaLog.logDebug(TAG, "generatePathSuccess : filePath = $filePath")
    }

    /**
     * For each initialised sticker with a view, shows it (0 is VISIBLE) when the view model
     * reports it playing at progress, otherwise makes it INVISIBLE.
     */
    fun updateStickerVisibility(progress: Long) {
        val stickers = stickerManager.getStickers()
        stickers?.forEach { sticker ->
            val isShow = viewModel.isStickerPlayingAt(sticker, progress)
            val stickerView = sticker.stickerView
            if (stickerView != null && sticker.hasInit) {
                var visibility = if (!isShow) View.INVISIBLE else 0
                // Hide the selection mask when its sticker goes out of range
                if (!isShow &&
                    selectMaskView.visibility == 0 &&
                    sticker === selectMaskView.getCurStickerVm()
                ) {
                    selectMaskView.visibility = GONE
                    toolTipView.clear()
                }

                // The GIF is started only when it is not paused, its view is already visible
                // before this call, it stays visible, and it is not playing; a GIF that becomes
                // visible in this call starts on a later call.
                if (StickerType.Gif.code == sticker.type) {
                    val gifView = stickerView.findViewById<SSZMediaGifImageView>(ViewIds.gif_sticker_image)
                    if (gifView != null && !gifPaused &&
                        stickerView.visibility == 0 &&
                        visibility == 0 &&
                        !gifView.isPlaying()
                    ) {
                        gifView.start()
                    }
                }
                stickerView.visibility = visibility
            }
        }
    }

    /**
     * Notifies the callback first, then stops every visible GIF and records the paused state.
     */
    fun pauseGifs() {
        callback.onStickerReset()
        updateGifPlayback(true)
    }

    fun release() {
        MediaLog.logDebug(TAG, "release")
        viewModel.onClear()
    }

    /**
     * Acts only when the current sticker's view is still selected, so calling it with nothing
     * selected changes nothing.
     */
    fun deselectSticker() {
        val stickerView = currentStickerVm?.stickerView
        if (stickerView != null && stickerView.isSelected()) {
            stickerView.isSelected = false
            selectMaskView.hide()
            toolTipView.clear()
        }
    }

    fun exitEditMode() {
        // Clearing gifPaused lets updateStickerVisibility restart GIFs; both edit lines are
        // hidden, but only while the delete view is visible.
        gifPaused = false
        callback.onStickerCleared()
        setEditable(false)
        setClipChildrenFlag(false)
    }

    fun setBaseBusinessInfo(jobId: String, businessId: String, subPageName: String) {
        viewModel.composeId = jobId
        viewModel.userId = businessId
        viewModel.source = subPageName
        MediaLog.logDebug(TAG, "setBaseBusinessInfo : jobId = $jobId ; businessId = $businessId; subPageName = $subPageName;")
    }

    fun showStickerToolTip(vm: StickerVm) {
        toolTipView.show(this, vm, adaptRegion, viewModel.editMode)
        // Showing a tooltip also pauses all GIFs through pauseGifs.
        pauseGifs()
    }

    fun showTextEditView() {
        val sticker = currentStickerVm
        // Treated as a new text when nothing is selected or the selected TextEditInfo has empty
        // text; a non-text sticker or a text with content gives false.
        val isCreateText = if (sticker == null) true else if (sticker is TextEditInfo) TextUtils.isEmpty(sticker.text) else false
        viewModel.isCreateText = isCreateText
        MediaLog.logDebug(TAG, "showTextEditView : isCreateText = $isCreateText")
        callback.onStickerUpdated(currentStickerVm)
        pauseGifs()
    }

    /**
     * Order matters: layout numbers are copied before the sticker becomes current, then the view
     * is marked selected, the mask and tooltip are shown (pausing GIFs) and the click is reported.
     */
    fun onStickerClick(stickerVm: StickerVm) {
        setContainerInfoForSticker(stickerVm)
        currentStickerVm = stickerVm
        stickerVm.stickerView.isSelected = true
        selectMaskView.show(stickerVm)
        showStickerToolTip(stickerVm)
        viewModel.reportMenuClick(true, stickerVm)
        MediaLog.logDebug(TAG, "stickerClick : stickerVm.id = ${stickerVm.objectId}")
    }

    fun onStickerPanelClose() {
        callback.onStickerRemoved()
        MediaLog.logDebug(TAG, "stickerPanelClose")
    }

    /**
     * Fits a width×height video inside the UI region keeping its aspect ratio; with a null region
     * only the null is stored and nothing is laid out.
     */
    fun updateContainerLayout(width: Int, height: Int, adaptRegion: AdaptRegion?) {
        this.adaptRegion = adaptRegion
        if (adaptRegion != null) {
            uiWidth = adaptRegion.getUiWidth()
            uiHeight = adaptRegion.getUiHeight()
            val videoRatio = (width * 1.0f) / height
            val uiRatio = (adaptRegion.getUiWidth() * 1.0f) / adaptRegion.getUiHeight()
            val innerWidth: Int
            val innerHeight: Int
            var leftMargin = 0
            var topMargin = 0
            // A wider video fills the UI width and is centred vertically; otherwise it fills the
            // height and is centred horizontally. Example: video 1080×1920 (0.5625) in UI
            // 1080×2400 (0.45) gives 1080×1920 with topMargin (2400−1920)/2 = 240.
            if (videoRatio > uiRatio) {
                innerWidth = adaptRegion.getUiWidth()
                innerHeight = (innerWidth / videoRatio).toInt()
                topMargin = (adaptRegion.getUiHeight() - innerHeight) / 2
            } else {
                innerHeight = adaptRegion.getUiHeight()
                innerWidth = (innerHeight * videoRatio).toInt()
                leftMargin = (adaptRegion.getUiWidth() - innerWidth) / 2
            }
            // LayoutParams here resolves to FrameLayout.LayoutParams; the modified params are
            // reassigned so the container is laid out again.
            val frameParams = stickerContainer.layoutParams as LayoutParams
            frameParams.width = innerWidth
            frameParams.height = innerHeight
            frameParams.leftMargin = leftMargin
            frameParams.topMargin = topMargin
            halfUiWidth = leftMargin
            halfUiHeight = topMargin
            containerWidth = innerWidth
            containerHeight = innerHeight
            stickerContainer.layoutParams = frameParams
            editLineView.setContainerSize(adaptRegion.getUiWidth(), adaptRegion.getUiHeight())
            // The view model receives the same fitted size, margins and full UI size so existing
            // stickers can be repositioned.
            viewModel.updateStickerLayout(innerWidth, innerHeight, leftMargin, topMargin, adaptRegion.getUiWidth(), adaptRegion.getUiHeight())
        }
        MediaLog.logDebug(TAG, "addStickerView : width = $width ; height = $height")
    }

    /**
     * Container info is copied before the optional hint is shown and before the view model
     * registers the sticker.
     */
    override fun bindSticker(stickerVm: StickerVm) {
        setContainerInfoForSticker(stickerVm)
        if (viewModel.enableStickerTip(stickerVm)) {
            MediaLog.logDebug(TAG, "onAddStickerView : enableStickerTipShow")
            hintView.show(this, stickerVm, adaptRegion, viewModel.editMode)
        }
        viewModel.onAddSticker(stickerVm)
    }

    /**
     * Called when the hint completes: its sticker becomes current and gets the tooltip and mask,
     * but its view is not marked selected as in onStickerClick.
     */
    override fun onComplete() {
        val sticker = hintView.getSticker()
        currentStickerVm = sticker
        showStickerToolTip(sticker)
        selectMaskView.show(sticker)
        hintView.dismiss()
        viewModel.reportMenuClick(true, sticker)
        MediaLog.logDebug(TAG, "onHintClick")
    }

    override fun setDeleteView(view: View) {
        MediaLog.logDebug(TAG, "addStickerView : view = $view")
        stickerContainer.addView(view, RelativeLayout.LayoutParams(-2, -2))
    }

    /**
     * Action 0 is DOWN, 2 is MOVE and 1 is UP.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Log.e("TouchDebug", "dispatchTouchEvent3")
        if (ev.action == 0) {
            if (hintView.isShowing()) {
                hintView.dismiss()
            }
            // Down coordinates are recorded only when the mask and tooltip are both showing;
            // otherwise the MOVE and UP checks compare against the last recorded point.
            // adaptRegion must be non-null here or the !! throws.
            if (selectMaskView.isShown && toolTipView.isShowing()) {
                val curStickerVm = selectMaskView.getCurStickerVm()
                val rect = StickerTouchUtils.getStickerRect(
                    curStickerVm,
                    adaptRegion!!.isUseStatusBar(),
                    adaptRegion!!.getStatusBarHeight()
                )
                downRawX = ev.rawX.toInt()
                downRawY = ev.rawY.toInt()
                // Dismiss the tooltip when the touch lands outside the rotated sticker
                if (!StickerTouchUtils.containsRotated(downRawX, downRawY, rect, curStickerVm.angle)) {
                    toolTipView.clear()
                }
            }
        }
        // longPressed latches once StickerTouchUtils.isTap returns true with a 300 ms threshold,
        // and the tooltip is then cleared once per gesture through moveCancelled.
        if (ev.action == 2) {
            if (!longPressed) {
                longPressed = StickerTouchUtils.isTap(
                    downRawX.toFloat(),
                    downRawY.toFloat(),
                    ev.rawX,
                    ev.rawY,
                    ev.downTime,
                    ev.eventTime,
                    300L
                )
            }
            if (longPressed && !moveCancelled) {
                toolTipView.clear()
                moveCancelled = true
            }
            // Euclidean distance from the down point; for example, with a slop of 24 px a move of
            // 20 px on each axis gives about 28.3 px and clears the tooltip.
            if (sqrt(abs(downRawX - ev.rawX).toDouble().pow(2.0) + abs(downRawY - ev.rawY).toDouble().pow(2.0)) > touchSlop && toolTipView.isShowing()) {
                toolTipView.clear()
            }
        }
        if (ev.action == 1) {
            if (longPressed) {
                longPressed = false
                moveCancelled = false
            }
            upRawX = ev.rawX.toInt()
            upRawY = ev.rawY.toInt()
            // A tap within the slop on a selected sticker with its tooltip showing; for text it
            // opens the editor and returns true so children never receive this UP.
            if (sqrt(abs(downRawX - upRawX).toDouble().pow(2.0) + abs(downRawY - upRawY).toDouble().pow(2.0)) <= touchSlop.toDouble() && selectMaskView.isShown && toolTipView.isShowing()) {
                if (selectMaskView.getCurStickerVm().type == StickerType.Text.code) {
                    val curStickerVm = selectMaskView.getCurStickerVm()
                    viewModel.reportMenuClick(false, curStickerVm)
                    toolTipView.clear()
                    showTextEditView()
                    MediaLog.logDebug(TAG, "dispatchTouchEvent : showTextEditView")
                    return true
                } else {
                    val curStickerVm = selectMaskView.getCurStickerVm()
                    selectMaskView.hide()
                    toolTipView.clear()
                    // Non-text stickers are deselected now and reselected 100 ms later, while the
                    // UP is still passed to the children.
                    this.postDelayed({
                        selectStickerAfterAdd(this, curStickerVm)
                    }, 100)
                    viewModel.reportMenuClick(true, curStickerVm)
                    return super.dispatchTouchEvent(ev)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Toggles only the bottom edit line, and only while the delete view is visible.
     */
    override fun setClipChildrenFlag(isShow: Boolean) {
        if (deleteView.visibility == View.VISIBLE) {
            editLineView.setBottomLineVisible(isShow)
        }
    }

    override fun onStickerItemSelected(entity: ToolTipMenuEntity?, position: Int, vm: StickerVm?) {
        toolTipView.clear()
        // entity must be non-null; menu type 0 opens the duration page with the view model's trim
        // parameters, 1 opens text editing, and any other type only clears the tooltip.
        if (entity!!.getMenuType() == 0) {
            callback.applyTrimParams(vm, viewModel.getStickerDurationParams())
            MediaLog.logDebug(TAG, "onStickerToolTipMenuClick : jump to sticker duration page")
        } else if (entity.getMenuType() == 1) {
            MediaLog.logDebug(TAG, "onStickerToolTipMenuClick : showTextEditView")
            showTextEditView()
        }
    }

    override fun setDeleteVisibleFlag(isShow: Boolean) {
        // Turning off clipping lets a dragged sticker draw outside the content container; turning
        // it back on also hides both edit lines.
        if (isShow) {
            contentContainer.setClipChildren(false)
        } else {
            contentContainer.setClipChildren(true)
            setEditable(false)
            setClipChildrenFlag(false)
        }
    }

    override fun setEditable(isShow: Boolean) {
        if (deleteView.visibility == View.VISIBLE) {
            editLineView.setTopLineVisible(isShow)
        }
    }

    override fun updateSticker(
        view: View?,
        stickerVm: StickerVm?,
        fromUser: Boolean
    ) {
        // The view and its model are removed unconditionally; the delete action is reported only
        // for user removals with a non-null model.
        stickerContainer.removeView(view)
        viewModel.onRemoveSticker(stickerVm)
        MediaLog.logDebug(TAG, "removeStickerView : fromUser = $fromUser")
        if (fromUser && stickerVm != null) {
            val stickers = ArrayList<StickerVm>()
            stickers.add(stickerVm)
            viewModel.reportStickerActions("delete", stickers)
        }
    }

    override fun onStickerSelected(vm: StickerVm?) {
        MediaLog.logDebug(TAG, "onStickerToolTipViewDismiss")
        selectMaskView.hide()
        // Edit mode is kept while the view model reports a sticker touch in progress.
        if (!viewModel.isStickerTouchDown) {
            exitEditMode()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posting defers the read so the container has had a chance to be measured; reading
        // measuredWidth directly here can give 0.
        contentContainer.post {
            viewModel.videoParentWidth = contentContainer.measuredWidth
            viewModel.videoParentHeight = contentContainer.measuredHeight
        }
    }

    fun changeStickerVisibleState(hidden: Boolean) {
        MediaLog.logDebug(TAG, "changeStickerVisibleState : hidden = $hidden")
        val sticker = currentStickerVm
        if (sticker != null) {
            // The model's visibility follows hidden. When shown again, the view also becomes
            // VISIBLE.
            sticker.setVisibility(if (hidden) View.GONE else View.VISIBLE)
            // Only hiding is forwarded to the view model; showing is applied straight to the view.
            if (hidden) {
                viewModel.setStickerHidden(sticker, hidden)
            } else {
                val stickerView = sticker.stickerView
                stickerView?.visibility = View.VISIBLE
            }
        }
    }

    fun closePage() {
        MediaLog.logDebug(TAG, "closePage")
        if (toolTipView.isShowing()) {
            toolTipView.clear()
        }
    }

    fun updateGifPlayback(stop: Boolean) {
        stickerManager.getStickers()?.forEach { sticker ->
            val stickerView = sticker.stickerView
            // Only GIF stickers whose view is currently VISIBLE are affected; gifPaused is
            // recorded even when no GIF matches.
            if (stickerView != null && StickerType.Gif.code == sticker.type && stickerView.visibility == View.VISIBLE) {
                val gifView = stickerView.findViewById<SSZMediaGifImageView>(ViewIds.gif_sticker_image)
                if (gifView != null) {
                    if (stop) {
                        gifView.stop()
                    } else {
                        gifView.start()
                    }
                }
            }
        }
        gifPaused = stop
    }

    fun handleStickerTouchEvent(isDown: Boolean, stickerVm: StickerVm) {
        // Touch down pauses GIFs and touch up exits edit mode before the view model is told about
        // the touch.
        if (isDown) {
            pauseGifs()
        } else {
            exitEditMode()
        }
        viewModel.onStickerTouch(isDown, stickerVm)
        MediaLog.logDebug(TAG, "handleStickerTouchEvent: isDown = $isDown ; stickerVm.id = ${stickerVm.objectId}")
    }

    fun handleTextEditDone(textEditInfo: TextEditInfo, isCreate: Boolean) {
        val text = textEditInfo.text
        // A null or empty text removes the sticker and skips the view model, so no edit-done event
        // is produced for it.
        if (text == null || text.length == 0) {
            stickerManager.removeSticker(textEditInfo)
            return
        }
        MediaLog.logDebug(TAG, "handleTextEditDone : isCreate = $isCreate")
        viewModel.onTextEditDone(textEditInfo, isCreate)
    }

    fun handleTextEditExit(
        textEditInfo: TextEditInfo,
        isCreate: Boolean,
        bChange: Boolean
    ) {
        MediaLog.logDebug(TAG, "handleTextEditExit : isCreate = $isCreate; bChange = $bChange")
        viewModel.onTextEditExit(textEditInfo, isCreate, bChange)
    }

    fun isStickerLimitReached(): Boolean {
        // GIF and image stickers share one limit of 10 and text stickers are not counted; for
        // example 6 GIFs plus 4 images reaches it.
        val gifCount = stickerManager.findStickerIndex(StickerType.Gif.code)
        val imageCount = stickerManager.findStickerIndex(StickerType.Image.code)
        return gifCount + imageCount >= 10
    }

    override fun getContainer(): SSZMediaStickerContainer = stickerContainer

    override fun getCenterLocation(): IntArray {
        val intArray = editLineView.getCenterLocation()
        return intArray
    }

    override fun getDeleteView(): ViewGroup = deleteView

    override fun getSourceView(): FrameLayout = this

    override fun clearSelection() {}

    fun reportAll() {
        viewModel.reportAllStickers()
    }

    fun onStickerActionSent(actionType: String) {
        // Reports the given action for all current stickers, passing whatever getStickers returns,
        // including null.
        val stickers = stickerManager.getStickers()
        viewModel.reportStickerActions(actionType, stickers)
    }

    fun showStickerDialog(fg: FragmentManager) {
        stickerManager.showStickerDialog(fg, null)
    }

    fun onStickerMessage(msg: StickerDurationConfig) {
        viewModel.onStickerListUpdated(msg)
    }

    fun postStickerEntities(stickerEntities: List<StickerCompressEntity>?) {
        // The sync is posted twice, once here and once in postSyncStickers, so it runs two
        // message-queue turns later; a null list results in no sync.
        stickerContainer.post { postSyncStickers(stickerEntities, this) }
    }

    companion object {
        private const val TAG = "SSZJalvaZoView"

        private fun postSyncStickers(
            stickerEntities: List<StickerCompressEntity>?,
            stickerEditView: StickerEditView
        ) {
            if (stickerEntities != null) {
                stickerEditView.stickerContainer.post { syncStickers(stickerEditView, stickerEntities) }
            }
        }

        // Re-adds the given stickers only when their count differs from the current ones
        private fun syncStickers(stickerEditView: StickerEditView, data: List<StickerCompressEntity>) {
            val currentSize = stickerEditView.stickerManager.getStickers()?.size
            val targetSize = data.size
            // A null current list also triggers the sync; when sizes differ, every entity is
            // passed to addSticker and nothing here removes the existing stickers. Example: 2
            // current and 3 incoming stickers means all 3 are added.
            if (currentSize == null || targetSize != currentSize) {
                for (entity in data) {
                    // Entities without a StickerVm are skipped; each added sticker has its move
                    // time reset and controlVisibile turned off, and isCreateText is set to true.
                    val stickerVm = entity.getStickerVm() ?: continue
                    stickerVm.resetMoveTime()
                    stickerVm.controlVisibile = false
                    stickerEditView.viewModel.isCreateText = true
                    val trimParams = entity.getRenriNoParams()
                    // Duration parameters are applied before the sticker is added, and only when
                    // the entity carries them.
                    if (trimParams != null) {
                        stickerEditView.viewModel.setStickerDurationParams(stickerVm, trimParams)
                    }
                    stickerEditView.stickerManager.addSticker(stickerVm)
                }
            }
        }

        /**
         * Run through postDelayed after a tap on a non-text sticker, so the mask and tooltip
         * reappear after the UP has been dispatched.
         */
        private fun selectStickerAfterAdd(stickerEditView: StickerEditView, stickerVm: StickerVm) {
            stickerEditView.selectMaskView.show(stickerVm)
            stickerEditView.showStickerToolTip(stickerVm)
        }
    }
}
