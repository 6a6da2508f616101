package com.dalveren.sz.sysalia.trim.timelinetrim.decorview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.files.DisplayUtils
import com.dalveren.sz.sysalia.trim.timelinetrim.SSZDeviceParams
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.layout.SSZTrimFrameLayout
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZTimelineViewModel
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZTimelineUtils

/**
 * The frame drawn around the selected segment, with a trim handle on each side. Dragging a handle trims
 * the asset's kept part through the governor (the left handle moves its start, the right its end);
 * releasing it sends the handle-released message.
 */
class SSZDecorViewManager(
    private val governor: SSZEditorGovernor,
    private val viewModel: SSZTimelineViewModel,
    context: Context,
) {

    private val handleWidth = DisplayUtils.dp2px(context, HANDLE_WIDTH_DP)
    private val frame = View(context).apply {
        background = GradientDrawable().apply {
            setStroke(DisplayUtils.dp2px(context, 2), Color.WHITE)
            setColor(Color.TRANSPARENT)
        }
        visibility = View.GONE
    }
    private val leftHandle = createHandle(context, true)
    private val rightHandle = createHandle(context, false)
    private var selectedId = -1L

    fun handleSelect(currentSelectedId: Long, trackContainer: SSZTrimFrameLayout, dealt: Int, actionType: ActionType?) {
        selectedId = currentSelectedId
        attach(trackContainer)
        layout(trackContainer)
    }

    fun handleSelectAfterCheckViewRange(trackContainer: SSZTrimFrameLayout) {
        layout(trackContainer)
    }

    private fun attach(container: SSZTrimFrameLayout) {
        for (view in listOf(frame, leftHandle, rightHandle)) {
            if (view.parent !== container) {
                (view.parent as? FrameLayout)?.removeView(view)
                container.addView(view, FrameLayout.LayoutParams(handleWidth, FrameLayout.LayoutParams.MATCH_PARENT))
            } else {
                view.bringToFront()
            }
        }
    }

    private fun layout(container: SSZTrimFrameLayout) {
        val segment = viewModel.getSegment(selectedId)
        if (segment == null) {
            listOf(frame, leftHandle, rightHandle).forEach { it.visibility = View.GONE }
            return
        }
        var segmentView: View? = null
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child.tag == segment.id) segmentView = child
        }
        val x = segmentView?.translationX ?: (SSZDeviceParams.SCREEN_WIDTH * 0.5f + segment.left)
        frame.layoutParams = frame.layoutParams.apply { width = segment.width }
        frame.translationX = x
        leftHandle.translationX = x - handleWidth
        rightHandle.translationX = x + segment.width
        listOf(frame, leftHandle, rightHandle).forEach { it.visibility = View.VISIBLE }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createHandle(context: Context, isLeft: Boolean): View = View(context).apply {
        setBackgroundColor(Color.WHITE)
        visibility = View.GONE
        var lastX = 0f
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The drag stays with the handle until the finger lifts: the timeline's scroll view doesn't take it.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    lastX = event.rawX
                    viewModel.isDecorViewMoved.value = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - lastX).toInt()
                    if (dx != 0 && selectedId != -1L) {
                        governor.trim(selectedId, isLeft, SSZTimelineUtils.width2time(dx, viewModel.scale))
                        viewModel.isDecorViewMoved.value = true
                        lastX = event.rawX
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (selectedId != -1L) {
                        SSZMessageChannel.sendMessage(SSZTimeLineMessageHelper.packDecorViewActionUpMsg(selectedId, isLeft))
                    }
                }
            }
            true
        }
    }

    companion object {
        private const val HANDLE_WIDTH_DP = 12
    }
}
