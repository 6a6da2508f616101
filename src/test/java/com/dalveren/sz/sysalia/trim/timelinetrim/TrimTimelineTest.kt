package com.dalveren.sz.sysalia.trim.timelinetrim

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.ids.ResourceIds
import app.ids.ViewIds
import com.dalveren.sz.sysalia.layOut
import com.dalveren.sz.sysalia.trim.timelinetrim.const_.SSZTrimConstants
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorState
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorUpdater
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessage
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.SSZAssetType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZMainTrackAsset
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZTimelineViewModel
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget.SSZTimelineAxisView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.timeline.touch.AssetDragListener
import ui.timeline.touch.TimelinePositionListener

/** The multi-clip trimmer's timeline: dragging a clip's trim handle trims it within the limits and re-lays the segments. */
@RunWith(RobolectricTestRunner::class)
class TrimTimelineTest {

    private val received = mutableListOf<SSZMessage>()
    private val subscription = SSZMessageChannel.subscribe { received.add(it) }

    @After
    fun tearDown() {
        subscription.dispose()
        SSZTrimConstants.SINGLE_MIN_DURATION = 1.0
    }

    @Test
    fun trimHandleKeepsTheClipMinimumAndMovesTheNextSegment() {
        SSZTrimConstants.SINGLE_MIN_DURATION = 1.0
        val governor = SSZEditorGovernor()
        val state = SSZEditorState()
        val first = SSZMainTrackAsset(0L, "/a.mp4", SSZAssetType.Video, 5.0)
        val second = SSZMainTrackAsset(1L, "/b.mp4", SSZAssetType.Video, 3.0)
        governor.loadProject(SSZEditorUpdater(state), listOf(first, second))
        val timeline = SSZTimelineViewModel(governor, emptyMap())
        received.clear()

        // The left handle of the first clip dragged 10 s right stops one second before its end.
        val applied = governor.trim(0L, true, 10.0)

        assertEquals(4.0, applied, 1e-9)
        assertEquals(4.0, first.clipStart, 1e-9)
        assertEquals(1.0, first.duration, 1e-9)
        assertEquals(4.0, governor.getProjectDuration(), 1e-9)
        var event: ActionType? = null
        received.forEach { msg -> SSZTimeLineMessageHelper.unpackTimelineChangedMessage(msg) { event = it.events.single().actionType } }
        assertEquals(ActionType.ModifyLeft, event)
        // The second segment now starts where the shortened first one ends.
        assertEquals(timeline.getSegment(0L)!!.right, timeline.getSegment(1L)!!.left)
    }

    @Test
    fun pinchZoomNearTheEndKeepsTheCursorOnItsTime() {
        // A 10 s clip on the trim timeline, its cursor at 9 s.
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        page.setContentView(ResourceIds.multipleTrimViewLayout)
        val seeks = mutableListOf<Double>()
        val trim = SSZTimelineTrimManager(page, onSeekListener = object : TimelinePositionListener {
            override fun onPositionChanged(position: Double, isFromTouch: Boolean, isActionUp: Boolean, isEnd: Boolean, isStart: Boolean) {
                seeks.add(position)
            }
        }, onTrimListener = object : AssetDragListener {
            override fun onAssetDragged(asset: SSZAsset, direction: Int, isUp: Boolean, isEnd: Boolean, isStart: Boolean) {}
        })
        trim.loadProject(listOf(SSZMainTrackAsset(0L, "/a.mp4", SSZAssetType.Video, 10.0)), emptyMap())
        layOut(page)
        shadowOf(Looper.getMainLooper()).idle()
        trim.play(9.0)
        assertEquals(9.0, seeks.last(), 1e-9)

        // With pinching on (the layout leaves it off), two fingers on the timeline spread from 240 to 480 px apart: the
        // timeline zooms in twice, and the cursor stays at 9 s.
        val axis = page.findViewById<SSZTimelineAxisView>(ViewIds.timeline_axis).apply { setEnableScale(true) }
        val down = SystemClock.uptimeMillis()
        fun fingers(action: Int, vararg xs: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.size,
            Array(xs.size) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(xs.size) { i -> MotionEvent.PointerCoords().apply { x = xs[i]; y = 1f; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, 0, 0).also { axis.dispatchTouchEvent(it); it.recycle() }
        fingers(MotionEvent.ACTION_DOWN, 100f)
        fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 300f)
        fingers(MotionEvent.ACTION_MOVE, 80f, 320f)
        fingers(MotionEvent.ACTION_MOVE, -40f, 440f)
        assertEquals(9.0, seeks.last(), 1e-9)
    }
}
