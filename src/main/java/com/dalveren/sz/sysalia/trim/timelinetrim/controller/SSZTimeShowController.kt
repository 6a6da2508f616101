/*
 * Keeps two text views showing the project's total duration and the selected segment's duration,
 * each formatted to one decimal place. onBind finds both views, then subscribes to channel
 * messages 0, 4 and 6 and passes each subscription to the auto-dispose list. The last selected
 * asset id is kept so that message 0 can refresh the selected time as well.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.controller

import android.widget.TextView

import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.reflection.SSZInject
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZTimelineViewModel

import sysalia.R

import util.ResourceUtils

class SSZTimeShowController : SSZViewController() {

    @SSZInject
    lateinit var editorGovernor: SSZEditorGovernor

    @SSZInject
    lateinit var timelineViewModel: SSZTimelineViewModel

    lateinit var totalTimeTextView: TextView
    lateinit var selectedTimeTextView: TextView

    /**
     * Shows 0.0 when the governor returns no asset for the id.
     */
    private fun selectedTime(assetId: Long): String {
        return ResourceUtils.string(
                R.string.media_sdk_trim_selected_time,
                String.format("%.1f", editorGovernor.getAsset(assetId)?.duration ?: 0.0))
    }

    private fun totalTime(): String {
        return ResourceUtils.string(
                R.string.media_sdk_trim_total_time,
                String.format("%.1f", editorGovernor.getProjectDuration()))
    }

    /**
     * Stays -1 until a segment is selected, so until then message 0 updates only the total time.
     */
    private var lastSelectedId = -1L
    /**
     * The view lookups here need the root view, so create must have run before onBind.
     */
    override fun onBind() {
        super.onBind()
        totalTimeTextView = findViewById(R.id.total_time_tv)
        selectedTimeTextView = findViewById(R.id.selected_time_tv)

        addToAutoDisposes(SSZMessageChannel.subscribe(0) {
            totalTimeTextView.text = totalTime()
            if (lastSelectedId != -1L) {
                selectedTimeTextView.text = selectedTime(lastSelectedId)
            }
        })

        // 4: a segment was selected
        addToAutoDisposes(SSZMessageChannel.subscribe(4) { msg ->
            SSZTimeLineMessageHelper.unpackSegmentSelectedMsg(msg) { assetId ->
                lastSelectedId = assetId
                selectedTimeTextView.text = selectedTime(assetId)
            }
        })

        // 6: action up on the decor view
        addToAutoDisposes(SSZMessageChannel.subscribe(6) { msg ->
            SSZTimeLineMessageHelper.unpackDecorViewActionUpMsg(msg) { _, _ ->
                totalTimeTextView.text = totalTime()
            }
        })
    }
}
