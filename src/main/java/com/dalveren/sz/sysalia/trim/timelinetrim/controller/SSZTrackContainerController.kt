/*
 * Keeps a horizontal track of segment views in step with the timeline view model by reacting to
 * messages on SSZMessageChannel. Timeline-changed messages add, resize or remove one LinearLayout
 * of thumbnails per segment. Segments outside the visible range are queued in pendingAction and
 * built once they overlap it. During a left or right clip, dealt and currentClipLeft carry state
 * between calls until checkViewRange runs on the decor view's release. checkViewRange then lines
 * the views up again, ends the clip preview, seeks near the clipped edge and resets that state.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.controller

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.files.DisplayUtils
import app.ids.ViewIds
import com.dalveren.sz.sysalia.trim.timelinetrim.SSZDeviceParams
import com.dalveren.sz.sysalia.trim.timelinetrim.decorview.SSZDecorViewManager
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.layout.SSZTrimFrameLayout
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessage
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType
import com.dalveren.sz.sysalia.trim.timelinetrim.reflection.SSZInject
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZSegment
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZTimelineViewModel
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZTimelineUtils
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget.SSZSegmentTouchListener
import com.dalveren.sz.sysalia.trim.timelinetrim.utils.SSZKtUtils.ifNullAndElse
import kotlin.math.abs

/**
 * Fields marked with SSZInject must be filled in before onBind runs, because onBind passes both of
 * them to SSZDecorViewManager.
 */
class SSZTrackContainerController: SSZViewController() {
    @SSZInject
    lateinit var timelineViewModel: SSZTimelineViewModel

    @SSZInject
    lateinit var editorGovernor: SSZEditorGovernor

    internal lateinit var trackContainer: SSZTrimFrameLayout

    private var segmentTouchListener: SSZSegmentTouchListener? = null

    private var decorViewManager: SSZDecorViewManager? = null

    /**
     * Maps a segment id to the action still to be applied once the segment becomes visible.
     * Insertion order sets the order in which handlePendingActions applies them, and queuing an id
     * again only replaces its action.
     */
    private val pendingAction= LinkedHashMap<Long, ActionType>()

    // 第一个key是segment的id 第二个key是bitmap的key
    private val imageViewMap: MutableMap<Long, HashMap<Int, ImageView>> = LinkedHashMap()

    /**
     * Maps a segment id to its LinearLayout inside trackContainer; removeSegmentView drops entries
     * here and in imageViewMap together.
     */
    internal val segmentViewMap = LinkedHashMap<Long, View>()

    // 缓存当前裁剪片段的左侧值，左裁剪时用于判断是否需要偏移
    private var currentClipLeft = -1
    /**
     * Holds -1 until a segment has been selected.
     */
    internal var lastSelectViewId = -1L

    /**
     * Running total of width changes from the current left or right clip; checkViewRange resets it
     * to 0.
     */
    private var dealt = 0

    /**
     * Last modify action seen in one timeline-changed batch; it is passed to handleSelect and then
     * cleared.
     */
    private var actionType: ActionType? = null

    /**
     * Order matters here: trackContainer must be found before its context is handed to
     * SSZDecorViewManager, and subscribing comes last so no message reaches fields that are not
     * yet set.
     */
    override fun onBind() {
        trackContainer = findViewById(ViewIds.track_container)
        segmentTouchListener = SSZSegmentTouchListener(activity)
        decorViewManager = SSZDecorViewManager(editorGovernor, timelineViewModel, trackContainer.context)
        initListeners()
    }

    /**
     * 绑定事件
     *
     */
    private fun initListeners() {
        // The subscription is registered for auto-disposal, so messages stop arriving when the
        // controller's disposables are released.
        addToAutoDisposes(
            SSZMessageChannel.subscribe {
                // Routes each message code to a handler; codes not listed here are ignored.
                when (it.what) {
                    0 -> {
                        timelineChanged(it)
                    }

                    8 -> {
                        SSZTimeLineMessageHelper.unpackUpdateBitmapMsg(it) {
                            updateBitmap(it)
                        }
                    }

                    4 -> {
                        SSZTimeLineMessageHelper.unpackSegmentSelectedMsg(it) {
                            // Selecting the segment that is already selected does nothing;
                            // otherwise the old highlight is cleared before the new one is set.
                            if (lastSelectViewId == it) return@unpackSegmentSelectedMsg
                            segmentViewMap[lastSelectViewId]?.setBackgroundColor(Color.TRANSPARENT)
                            segmentViewMap[it]?.setBackgroundColor(
                                Color.WHITE
                            )
                            lastSelectViewId = it
                        }
                    }

                    6 -> {
                        SSZTimeLineMessageHelper.unpackDecorViewActionUpMsg(it) { id, isLeft ->
                            trackContainer.postDelayed({
                                checkViewRange(id, isLeft)
                            },10)
                        }
                    }

                    else -> {

                    }
                }
            }
        )
    }

    internal fun updateBitmap(message: Pair<Long, Int>) {
        // Each bitmap is shown once and then removed from the view model, so a repeated message
        // for the same key returns here. The bitmap is kept when no image view matches.
        val bitmap = timelineViewModel.getBitmap(message.first, message.second) ?: return
        imageViewMap[message.first]?.get(message.second)?.let {
            it.setImageBitmap(bitmap)
            timelineViewModel.removeBitmap(message.first, message.second)
        }
    }

    /**
     * 解析时间轴信息
     *
     */
    private fun timelineChanged(message: SSZMessage) {
        // Delete is checked before the segment lookup, so the view and the pending entry are
        // removed even when getSegment returns null.
        SSZTimeLineMessageHelper.unpackTimelineChangedMessage(message) { editorData ->
            val visibleRange = timelineViewModel.visibleRange
            editorData.events.forEach { event ->
                if (event.actionType == ActionType.Delete) {
                    removeSegmentView(event.id)
                    pendingAction.remove(event.id)
                    return@forEach
                }
                val segment = timelineViewModel.getSegment(event.id)
                segment ?: return@forEach
                when (event.actionType) {
                    ActionType.Add -> {
                        // An added segment outside visibleRange gets no view; it is queued and any
                        // stale view is dropped.
                        if (visibleRange.overlap(segment.left, segment.right).not()) {
                            pendingAction[segment.id] = event.actionType
                            removeSegmentView(event.id)
                            return@forEach
                        } else {
                            pendingAction.remove(segment.id)
                            addSegmentView(segment)
                        }
                    }
                    // Every modify type in the visible range goes through
                    // updateSegmentViewAfterClip, even plain Modify.
                    ActionType.ModifyLeft, ActionType.ModifyRight, ActionType.Modify -> {
                        actionType = event.actionType
                        if (visibleRange.overlap(segment.left, segment.right).not()) {
                            pendingAction[segment.id] = event.actionType
                            removeSegmentView(event.id)
                            return@forEach
                        } else {
                            pendingAction.remove(event.id)
                            updateSegmentViewAfterClip(segment, event.actionType)
                        }
                    }

                    else -> {

                    }
                }
            }
            // Flushes entries queued by earlier messages whose segments now overlap the visible
            // range.
            handlePendingActions()
            decorViewManager?.handleSelect(editorData.currentSelectedId, trackContainer, dealt, actionType)
            actionType = null
        }
    }

    /**
     * Entries whose segment is gone are discarded; entries still off-screen stay queued for a
     * later call.
     */
    private fun handlePendingActions() {
        val currentVisibleRange = timelineViewModel.visibleRange
        val iterator = pendingAction.iterator()
        while (iterator.hasNext()) {
            val (segmentId, action) = iterator.next()
            val segment = timelineViewModel.getSegment(segmentId)
            if (segment == null) {
                iterator.remove()
                continue
            }
            if (currentVisibleRange.overlap(segment.left, segment.right)) {
                when (action) {
                    ActionType.Add -> {
                        addSegmentView(segment)
                    }
                    ActionType.Modify -> {
                        updateSegmentView(segment)
                    }
                    ActionType.ModifyLeft, ActionType.ModifyRight -> {
                        updateSegmentViewAfterClip(segment, action)
                    }
                    else -> {
                    }
                }
                iterator.remove()
            }
        }
    }

    /**
     * 更新裁剪片段
     *
     */
    private fun updateSegmentViewAfterClip(segment: SSZSegment, actionType: ActionType) {
        // Builds the view from scratch if none exists. Otherwise the layout params are reassigned
        // only when the width changed, which avoids asking for a layout when nothing moved.
        segmentViewMap[segment.id].ifNullAndElse({
            addSegmentView(segment)
        }, {
            val layoutParams = it.layoutParams
            if (layoutParams != null) {
                if (layoutParams.width != segment.width) {
                    layoutParams.width = segment.width
                    it.layoutParams = layoutParams
                }
            }
            bindSegmentViewAfterClip(it, segment, actionType)
        })
    }


    /**
     * 更新片段
     *
     */
    private fun updateSegmentView(segment: SSZSegment) {
        segmentViewMap[segment.id].ifNullAndElse({
            addSegmentView(segment)
        }, {
            val layoutParams = it.layoutParams
            if (layoutParams != null) {
                if (layoutParams.width != segment.width) {
                    layoutParams.width = segment.width
                    it.layoutParams = layoutParams
                }
            }
            bindSegmentView(it, segment)
        })
    }

    /**
     * 删除片段
     *
     * @param id
     */
    private fun removeSegmentView(id: Long) {
        // Dropping the image views means later bitmap messages for this segment find no target, so
        // updateBitmap leaves those bitmaps in the view model.
        val removeView = segmentViewMap.remove(id)
        imageViewMap.remove(id)
        if (null != removeView) {
            trackContainer.removeView(removeView)
        }
    }

    /**
     * 添加片段
     *
     * @param segment
     */
    private fun addSegmentView(segment: SSZSegment) {
        // The container is orientation 0 (horizontal), segment.width wide and as tall as the
        // track. A negative left padding of clipStart shifts the thumbnails left so the part that
        // was clipped off sits outside the view.
        val container = LinearLayout(activity)
        container.tag = segment.id
        container.orientation = 0
        val padding = DisplayUtils.dp2px(activity, SEGMENT_VIEW_PADDING_DP)
        container.setPadding(-segment.clipStart, padding, 0, padding)
        segmentViewMap[segment.id] = container
        trackContainer.addView(container, segment.width, LinearLayout.LayoutParams.MATCH_PARENT)
        val innerImageViewMap = HashMap<Int, ImageView>()
        // Makes one ImageView per bitmap slot, keyed by index; for example, 5 bitmaps give keys 0
        // to 4. A slot whose bitmap is still null is filled later through updateBitmap.
        val bitmaps = timelineViewModel.getBitmaps(segment.id)
        val size = if (bitmaps != null) {
            bitmaps.size
        } else {
            0
        }
        for (i in 0 until size) {
            val imageView = ImageView(activity)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            container.addView(imageView)
            imageView.setBackgroundColor(0xFF000000.toInt())
            imageView.layoutParams?.apply {
                width = DisplayUtils.dp2px(activity, 34)
                height = DisplayUtils.dp2px(activity, 60)
            }
            imageView.setImageBitmap(timelineViewModel.getBitmap(segment.id, i))
            innerImageViewMap[i] = imageView
        }
        imageViewMap[segment.id] = innerImageViewMap
        bindSegmentView(container, segment)
    }

    /**
     * 处理裁剪后的view
     *
     */
    private fun bindSegmentViewAfterClip(segmentView: View, segment: SSZSegment, actionType: ActionType) {
        // The tag always holds a segment here, because every view in segmentViewMap has passed
        // through bindSegmentView. It is the snapshot from the previous bind, and a clone is
        // stored back for the next comparison.
        val lastSegment = segmentView.getTag(ViewIds.segment_data_tag) as SSZSegment
        segmentView.setTag(ViewIds.segment_data_tag, segment.clone())
        segmentView.setOnTouchListener(segmentTouchListener)
        // Example: a left clip that shrinks the width from 300 to 260 adds -40 to dealt.
        if (segment.width != lastSegment.width) {
            if (actionType == ActionType.ModifyLeft || actionType == ActionType.ModifyRight) {
                dealt += segment.width - lastSegment.width
                currentClipLeft = segment.left
            }
        }
        // A right clip keeps the view at its normal position. A left clip shifts it by -dealt:
        // with a 1080 screen, left 200 and dealt -40, translationX becomes 540 + 200 + 40 = 780.
        // While currentClipLeft is -1, only a left below -1 would pass this check.
        if (actionType == ActionType.ModifyRight) {
            segmentView.translationX = SSZDeviceParams.SCREEN_WIDTH * 0.5f + segment.left
        } else if (actionType == ActionType.ModifyLeft && segment.left <= currentClipLeft) {
            segmentView.translationX = SSZDeviceParams.SCREEN_WIDTH * 0.5f + segment.left - dealt
        }
        updatePaddingLeft(segmentView, segment)
        if (lastSegment.width != segment.width) {
            // 这里只是开始预览
            timelineViewModel.clipAssetIdLiveData.value = Triple(segment.id, if (actionType == ActionType.ModifyLeft) 0 else 1, !(timelineViewModel.isDecorViewMoved.value ?: false))
        }
    }

    /**
     * 裁剪结束后由DecorView抬起事件回调过来
     *
     */
    internal fun checkViewRange(segmentId: Long, isLeft: Boolean) {
        // On a left clip, the view at left 0 is pinned at half the screen width. Each other view
        // is placed where the previous one ends, starting from offset 0; for example, a view at
        // 540 that is 300 wide puts the next one at 840. Segments with no view are skipped and do
        // not move the offset. On a right clip, only the padding is refreshed.
        var offset = 0f
        timelineViewModel.segments.sortedBy { it.left }.forEach {
            val segmentView = segmentViewMap[it.id]
            if (segmentView != null) {
                if (isLeft) {
                    if (it.left == 0) {
                        segmentView.translationX = SSZDeviceParams.SCREEN_WIDTH * 0.5f + it.left
                    } else if (segmentView.translationX != offset) {
                        segmentView.translationX = offset
                    }
                    offset = segmentView.translationX + segmentView.width.toFloat()
                }
                updatePaddingLeft(segmentView, it)
            }
        }
        decorViewManager?.handleSelectAfterCheckViewRange(trackContainer)
        // 预览结束时seek 到新切的时间轴
        timelineViewModel.clipAssetIdLiveData.value = Triple(segmentId, if (isLeft) 0 else 1, true)
        // This finishes the clip gesture: it seeks, then clears dealt and currentClipLeft so the
        // next clip starts fresh.
        seekToSegmentEdge(segmentId, isLeft)
        dealt = 0
        currentClipLeft = -1
    }

    // seek到片段裁剪边缘，与相邻片段重叠时向内修正
    private fun seekToSegmentEdge(segmentId: Long, isLeft: Boolean) {
        // Neighbours are looked up by id minus or plus one. Example: a left edge at 1000 seeks to
        // 1001; if the previous segment ends at 1005, it adds 5 and seeks to 1006. A right edge at
        // 2000 seeks to 1999; if the next segment starts at 1990, it subtracts 10 and seeks to
        // 1989.
        val segment = timelineViewModel.getSegment(segmentId) ?: return
        var seekPosition = if (isLeft) segment.left + 1 else segment.right - 1
        val previousSegment = timelineViewModel.getSegment(segment.id - 1L)
        if (previousSegment != null && isLeft && seekPosition <= previousSegment.right) {
            seekPosition += abs(previousSegment.right - segment.left)
        }
        val nextSegment = timelineViewModel.getSegment(segment.id + 1L)
        if (nextSegment != null && !isLeft && seekPosition >= nextSegment.left) {
            seekPosition -= abs(nextSegment.left - segment.right)
        }
        SSZMessageChannel.sendMessage(SSZTimeLineMessageHelper.packTimelineSeekToMsg(seekPosition))
    }

    /**
     * The padding is rebuilt from the asset's clipStart at the current scale and set only when it
     * differs. If there is no asset for the id, the view is left alone.
     */
    private fun updatePaddingLeft(segment: View, data: SSZSegment) {
        editorGovernor.getAsset(data.id)?.let {
            val paddingLeft = 0 - SSZTimelineUtils.time2Width(it.clipStart, timelineViewModel.scale)
            if (segment.paddingLeft != paddingLeft) {
                segment.setPadding(
                    paddingLeft,
                    segment.paddingTop,
                    segment.paddingRight,
                    segment.paddingBottom
                )
            }
        }
    }

    /**
     * The cast holds for every view built by addSegmentView. Example: with a 1080 screen, a
     * segment at left 120 is placed at 540 + 120 = 660, so time zero lines up with the screen's
     * centre.
     */
    private fun bindSegmentView(segmentView: View, segment: SSZSegment) {
        val container = segmentView as LinearLayout
        segmentView.setTag(ViewIds.segment_data_tag, segment.clone())
        segmentView.setOnTouchListener(segmentTouchListener)
        container.translationX = SSZDeviceParams.SCREEN_WIDTH * 0.5f + segment.left
    }
    companion object {
        private const val SEGMENT_VIEW_PADDING_DP = 3
    }
}
