package com.dalveren.sz.sysalia.trim.timelinetrim

import com.dalveren.sz.sysalia.trim.timelinetrim.const_.SSZTrimConstants
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorState
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorUpdater
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessage
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.SSZAssetType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZMainTrackAsset
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZTimelineViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
