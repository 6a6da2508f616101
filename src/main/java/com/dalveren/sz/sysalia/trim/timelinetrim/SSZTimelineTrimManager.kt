/*
 * Connects a horizontally scrolling, zoomable video timeline in the host activity to the caller's
 * seek and trim listeners. loadProject builds a view model over the editor governor, looks up the
 * views, subscribes to the shared message channel and LiveData, and creates two controllers bound
 * to the view model and governor. Scroll, touch and pinch events from the views become view-model
 * updates and position callbacks. Channel messages for seeking, segment selection and timeline
 * changes move the scroll view. Every subscription and controller is released when the activity
 * reaches ON_DESTROY.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.ids.ViewIds
import disposable.CompositeDisposable
import disposable.Disposable
import com.dalveren.sz.sysalia.trim.timelinetrim.const_.SSZTrimConstants
import com.dalveren.sz.sysalia.trim.timelinetrim.controller.SSZController
import com.dalveren.sz.sysalia.trim.timelinetrim.controller.SSZTimeShowController
import com.dalveren.sz.sysalia.trim.timelinetrim.controller.SSZTrackContainerController
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorData
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorState
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorUpdater
import com.dalveren.sz.sysalia.trim.timelinetrim.layout.SSZTrimFrameLayout
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessage
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.config.SSZConfig
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZTimelineViewModel
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZOperateScaleHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZTimelineUtils
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget.SSZHorizontalScrollView
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget.SSZTimelineAxisView
import ui.timeline.touch.AssetDragListener
import ui.timeline.touch.TimelinePositionListener
import ui.timeline.touch.TouchEventListener

class SSZTimelineTrimManager(
    private val activity: FragmentActivity,
    private var assetList: List<SSZAsset>? = null,
    private var bitmapMap: Map<Long, Map<Int, Bitmap>>? = null,
    private val onSeekListener: TimelinePositionListener,
    private val onTrimListener: AssetDragListener,
    /** 监听触摸事件 */
    private var onActionEventListener: TouchEventListener? = null,
) : LifecycleObserver {

    /**
     * The updater is built around this same state object; the state's disposable, if present, is
     * added to the composite so it is released in destroy.
     */
    private var editorState: SSZEditorState = SSZEditorState()
    private var editorUpdater: SSZEditorUpdater = SSZEditorUpdater(editorState)
    private var editorGovernor: SSZEditorGovernor = SSZEditorGovernor()

    private lateinit var timelineContainer: SSZTrimFrameLayout
    private lateinit var trackContainer: SSZTrimFrameLayout
    private lateinit var scrollView: SSZHorizontalScrollView
    private lateinit var timelineAxisView: SSZTimelineAxisView

    /**
     * Becomes true only at the end of loadProject; play and updateBitmap return early until then,
     * because the lateinit views are not yet assigned.
     */
    private var isInit = false

    private var timelineViewModel: SSZTimelineViewModel? = null

    /**
     * Starts as the width for 300.0 at scale 1.0 and only grows by doubling in
     * handleTimelineChanged, so both containers are always at least as wide as the content.
     */
    private var timelineWrapWidth = SSZTimelineUtils.time2Width(60.0f * 5.0, 1.0)

    private var compositeDisposable = CompositeDisposable()

    private val controllerList: MutableList<SSZController> = mutableListOf()

    /**
     * Scroll offset and scale captured at the start of a pinch; onScaling scales from these
     * instead of the previous frame.
     */
    private var scalingStartScrollX = 0

    private var scalingStartScale = 1.0

    /**
     * 标记是否移动到最左边和最右边，避免多次重复发消息
     */
    private var hadMovedToStart: Boolean = false
    /**
     * Edge flags from the previous scroll callback; the touch and scroll listeners read them to
     * suppress seek callbacks while the timeline was already at an edge.
     */
    private var hadMovedToEnd: Boolean = false

    init {
        // Registering here is what makes destroy run on ON_DESTROY.
        activity.lifecycle.addObserver(this)
        SSZTimelineUtils.initThumbnailWidth(activity)
        SSZDeviceParams.init(activity.application)
    }

    /**
     * Grows the container width by doubling until it covers realTimeWidth, then pulls the scroll
     * position back to the content end if it is past it and no segment is selected.
     */
    internal fun handleTimelineChanged(editorData: SSZEditorData) {
        timelineViewModel?.run {
            val contentWidth = realTimeWidth
            var needUpdateTimelineWidth = false
            // Example: width 1000 with content 2500 doubles to 2000 and then 4000; the containers
            // are resized once, after the loop.
            while (timelineWrapWidth < contentWidth) {
                needUpdateTimelineWidth = true
                timelineWrapWidth *= 2
            }
            if (needUpdateTimelineWidth) {
                timelineContainer.setSpecificDimen(
                    timelineWrapWidth,
                    SSZConfig.MAIN_TRACK_HEIGHT
                )
                trackContainer.setSpecificDimen(
                    timelineWrapWidth,
                    SSZConfig.MAIN_TRACK_HEIGHT
                )
            }

            if (scrollView.scrollX > realTimeWidth
                && editorData.currentSelectedId == -1L
            ) { // currentSelectedId == -1: 未选中片段
                scrollView.scrollTo(realTimeWidth, 0)
            }
        }
    }

    /**
     * Both controllers get the same two-element list of view model and governor and are kept in
     * controllerList so destroy can release them; nothing is created if loadProject has not set
     * the view model.
     */
    private fun initControllers() {
        timelineViewModel?.let {
            listOf(it, editorGovernor).let { list ->
                SSZTrackContainerController().run {
                    create(timelineAxisView)
                    bind(list)
                    controllerList.add(this)
                }
                SSZTimeShowController().run {
                    create(timelineAxisView)
                    bind(list)
                    controllerList.add(this)
                }
            }
        }
    }

    private fun initListeners() {
        editorState.disposable?.let {
            addToAutoDisposable(it)
        }

        // The subscription is kept in the composite so destroy disposes it; unknown message codes
        // are ignored.
        addToAutoDisposable(
            SSZMessageChannel.subscribe {
                when (it.what) {
                    // seek
                    3 -> {
                        SSZTimeLineMessageHelper.unpackTimelineSeekToMsg(it) { pos ->
                            seekTo(pos)
                        }
                    }
                    // 选中片段
                    4 -> {
                        segmentSelected(it)
                    }
                    // 时间线变化
                    0 -> {
                        SSZTimeLineMessageHelper.unpackTimelineChangedMessage(it) { editorData ->
                            handleTimelineChanged(editorData)
                        }
                    }
                }
            }
        )
        initOnTrimListener()
        // Posted to the view's queue so the one-pixel scroll happens after the current pass rather
        // than during setup.
        scrollView.post {
            scrollView.scrollTo(1, 0)
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        timelineContainer = activity.findViewById(ViewIds.timeline_container)
        trackContainer = activity.findViewById(ViewIds.track_container)

        scrollView = activity.findViewById(ViewIds.timeline_scroll_view)
        timelineAxisView = activity.findViewById(ViewIds.timeline_axis)

        // On finger lift or cancel, reports the current time computed from the view model's scroll
        // offset and scale, with the fling flag fixed to true. The gate uses the fields left by
        // the last scroll callback, while the reported edge flags come from the current offset.
        // Every non-null event is then forwarded to the optional touch listener.
        scrollView.setDispatchTouchListener(object :
            SSZHorizontalScrollView.OnDispatchTouchListener {
            override fun onDispatchTouch(event: MotionEvent?) {
                event?.run {
                    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        val pos = SSZTimelineUtils.width2time(
                            timelineViewModel?.scrollX ?: 0,
                            timelineViewModel?.scale ?: 1.0
                        )
                        //判断是否是因为ACTION有一部分是Scroll(左右滑动)
                        val isScroll =
                            timelineAxisView.isTouch == true || !scrollView.isFlingFinished()
                        //是否移动到了结尾处
                        val hadMovedToEnd =
                            timelineViewModel?.run {
                                if (scrollX >= realTimeWidth) true else false
                            } ?: false

                        //是否移动到了起点
                        val hadMovedToStart = timelineViewModel?.run {
                            if (scrollX <= 0) true else false
                        } ?: false

                        //如果滑动到头，不发送seek消息
                        if (!this@SSZTimelineTrimManager.hadMovedToEnd && !this@SSZTimelineTrimManager.hadMovedToStart) {
                            onSeekListener.onPositionChanged(
                                pos,
                                isScroll,
                                true,
                                hadMovedToEnd,
                                hadMovedToStart
                            )
                        }
                    }
                    onActionEventListener?.onTouchEvent(event)
                }
            }
        })

        scrollView.setScrollListener(object : SSZHorizontalScrollView.OnScrollListener {
            override fun onScrollChange(
                scrollX: Int,
                scrollY: Int,
                oldl: Int,
                oldt: Int
            ) {
                // Recomputes realTimeWidth on every scroll, then clamps: past the end it scrolls
                // back to realTimeWidth and returns before the view model offset, the segment
                // message or the seek callback are updated.
                timelineViewModel?.let {
                    it.updateTimelineRealWidth()
                    val realTimeline = it.realTimeWidth
                    if (scrollX > realTimeline) {
                        scrollView.scrollTo(realTimeline, 0)
                        scrollView.smoothScrollTo(realTimeline, 0)
                        return
                    }

                    it.scrollX = scrollX

                    // Sends a segment-click message only when the segment under the scroll
                    // position differs from the one already selected in editorState, so repeated
                    // scrolls over one segment send nothing.
                    it.currentSegment?.run {
                        this.takeIf {
                            it.id != editorState.selectedSegmentId //id 与 selectedSegmentId 相同时，不发送CLICK_SEGMENT
                        }
                    }?.let { segment ->
                        SSZMessageChannel.sendMessage(SSZTimeLineMessageHelper.packSegmentClickMsg(segment))
                    }

                    val pos = if (scrollX <= it.realTimeWidth) {
                        SSZTimelineUtils.width2time(scrollX, it.scale)
                    } else {
                        SSZTimelineUtils.width2time(it.realTimeWidth, it.scale)
                    }
                    val isScroll = timelineAxisView.isTouch == true || !scrollView.isFlingFinished()
                    val isFlingUp = timelineAxisView.isActionUp() || scrollView.isFlingUp()
                    val hadMovedToEnd = scrollX >= it.realTimeWidth
                    val hadMovedToStart = scrollX <= 0
                    //如果滑动到头，不发送seek消息
                    if (!this@SSZTimelineTrimManager.hadMovedToEnd && !this@SSZTimelineTrimManager.hadMovedToStart) {
                        onSeekListener.onPositionChanged(
                            pos,
                            isScroll,
                            isFlingUp,
                            hadMovedToEnd,
                            hadMovedToStart
                        )
                    }
                    this@SSZTimelineTrimManager.hadMovedToEnd = hadMovedToEnd
                    this@SSZTimelineTrimManager.hadMovedToStart = hadMovedToStart
                }
            }
        })
        timelineAxisView.setOnScaleListener(object : SSZOperateScaleHelper.OnScaleListener {
            override fun onScaleStart(scale: Float) {
                scalingStartScrollX = scrollView.scrollX
                scalingStartScale = timelineViewModel?.scale ?: 1.0
            }

            // Keeps the scroll offset proportional to the zoom. Example: a pinch starting at
            // offset 500 and scale 1.0 that reaches 2.0 scrolls to 1000.
            override fun onScaling(scale: Float) {
                val scrollX =
                    (scalingStartScrollX * (scale / scalingStartScale)).toInt()
                timelineViewModel?.scale = scale.toDouble()
                scrollView.scrollTo(scrollX, 0)
            }

            override fun onScaleEnd(scale: Float) {

            }
        })

        // Applies the initial wrap width to both containers; handleTimelineChanged widens them
        // later.
        timelineContainer.setSpecificDimen(timelineWrapWidth, SSZConfig.MAIN_TRACK_HEIGHT)
        trackContainer.setSpecificDimen(timelineWrapWidth, SSZConfig.MAIN_TRACK_HEIGHT)
    }

    /**
     * Called by the lifecycle observer registered in init; it disposes the channel and state
     * subscriptions, then destroys and forgets every controller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        compositeDisposable.dispose()
        controllerList.forEach {
            it.destroy()
        }
        controllerList.clear()
    }

    /**
     * The order matters: the view model must exist before the listeners that read it, the views
     * must be found before initListeners touches scrollView, and the governor loads the assets
     * only after the channel subscription is in place.
     */
    fun loadProject(assetList: List<SSZAsset>, bitmapMap: Map<Long, Map<Int, Bitmap>>) {
        this.assetList = assetList
        this.bitmapMap = bitmapMap

        timelineViewModel = SSZTimelineViewModel(editorGovernor, bitmapMap)

        initViews()
        initListeners()
        initControllers()

        editorGovernor.loadProject(editorUpdater, assetList)
        isInit = true
    }

    /**
     * Converts the time to a scroll offset at the current scale (1.0 without a view model) and
     * scrolls there, which in turn drives the scroll listener.
     */
    fun play(time: Double) {
        if (!isInit) {
            return
        }
        val milliseconds =
            SSZTimelineUtils.time2Width(time, timelineViewModel?.scale ?: 1.0)
        seekTo(milliseconds)
    }

    /**
     * 更新视频缩略图
     */
    fun updateBitmap(assetId: Long, bitmapId: Int, bitmap: Bitmap) {
        // Ignores bitmaps that arrive before loadProject, or for asset ids with no segment in the
        // view model; otherwise it stores the bitmap and broadcasts the asset and bitmap ids on
        // the channel.
        if (!isInit) {
            return
        }
        if (timelineViewModel?.getSegment(assetId) == null) {
            return
        }
        timelineViewModel?.updateBitmap(assetId, bitmapId, bitmap)
        SSZTimeLineMessageHelper.packUpdateBitmapMsg(Pair(assetId, bitmapId)).also {
            SSZMessageChannel.sendMessage(it)
        }
    }

    private fun addToAutoDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private fun initOnTrimListener() {
        // Observed with the activity as lifecycle owner. A null value looks up asset -1L. The
        // callback fires only when the governor returns an asset, and it passes the second and
        // third values along with edge flags computed from the current scroll offset.
        timelineViewModel?.clipAssetIdLiveData?.observe(activity, Observer {
            editorGovernor.getAsset(it?.first ?: -1L)?.run {
                val triple = it ?: return@run
                val newStart = triple.second
                timelineViewModel?.also { timelineViewModel ->
                    val hadMovedToEnd = timelineViewModel.scrollX >= timelineViewModel.realTimeWidth
                    val hadMovedToStart = timelineViewModel.scrollX <= 0
                    onTrimListener.onAssetDragged(
                        this,
                        newStart,
                        triple.third,
                        hadMovedToEnd,
                        hadMovedToStart
                    )
                }
            }
        })
    }

    /**
     * Offsets are in timeline width units; the scroll listener turns the resulting scroll into
     * time and callbacks.
     */
    internal fun seekTo(pos: Int) {
        scrollView.scrollTo(pos, 0)
    }

    /**
     * Chooses a scroll target inside the newly selected segment. If its centre is at or right of
     * the previously selected one's centre (or no segment was selected), the target is one unit
     * past its left edge; otherwise it is one unit before its right edge.
     */
    private fun segmentSelected(it: SSZMessage) {
        SSZTimeLineMessageHelper.unpackSegmentSelectedMsg(it) { currentId: Long, currentSelectId: Long ->
            timelineViewModel?.also { viewModel ->
                viewModel.getSegment(currentId)?.run {
                    val graterThanCenter: Boolean =
                        viewModel.getSegment(currentSelectId)?.let { preSelectedSegment ->
                            (preSelectedSegment.left + preSelectedSegment.right) / 2 <= (left + right) / 2
                        } ?: true

                    var neariestPos = if (graterThanCenter) {
                        left + 1
                    } else {
                        right - 1
                    }

                    // Neighbours are found by id ± 1. Example: left 200 gives target 201; if
                    // segment id-1 ends at 250, the target moves by 50 to 251. Going left with
                    // right 400 and next segment starting at 380, 399 becomes 379.
                    val preSegment = viewModel.getSegment(id - 1)
                    if (preSegment != null && graterThanCenter && neariestPos <= preSegment.right) {
                        neariestPos += Math.abs(preSegment.right - left)
                    }

                    val nextSegment = viewModel.getSegment(id + 1)
                    if (nextSegment != null && !graterThanCenter && neariestPos >= nextSegment.left) {
                        neariestPos -= Math.abs(nextSegment.left - right)
                    }
                    seekTo(neariestPos)
                }
            }
        }
    }

    /**
     * 返回图片视图的宽高
     */
    fun getImageViewSize(): Pair<Int, Int> {
        // Returns fixed values whatever the layout.
        return Pair(34, 60)
    }

    /**
     * Not guarded by isInit, so it needs loadProject to have assigned scrollView first.
     */
    fun isFlingFinished(): Boolean {
        return scrollView.isFlingFinished()
    }

    /**
     * These three setters write shared values in SSZTrimConstants, so they change the limits for
     * every user of those constants, not just this manager.
     */
    fun setSingleMinDuration(singleMinDuration: Double) {
        SSZTrimConstants.SINGLE_MIN_DURATION = singleMinDuration
    }

    fun setTotalMinDuration(totalMinDuration: Double) {
        SSZTrimConstants.TOTAL_MIN_DURATION = totalMinDuration
    }

    fun setTotalMaxDuration(maxDuration: Double) {
        SSZTrimConstants.TOTAL_MAX_DURATION = maxDuration
    }
}
