package com.dalveren.sz.sysalia.trim.timelinetrim.editor

import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset

/**
 * Changes the editor state and announces each change on the channel: a timeline change for edits,
 * a selection message when a clicked segment becomes the selected one.
 */
class SSZEditorUpdater(val state: SSZEditorState) {

    init {
        state.disposable = SSZMessageChannel.subscribe(SSZTimeLineMessageHelper.SEGMENT_CLICK) { msg ->
            SSZTimeLineMessageHelper.unpackSegmentClickMsg(msg) { select(it) }
        }
    }

    fun load(assets: List<SSZAsset>) {
        state.assets.clear()
        state.assets.addAll(assets)
        if (state.selectedSegmentId == -1L) {
            state.selectedSegmentId = assets.firstOrNull()?.id ?: -1L
        }
        publish(assets.map { SSZEditorEvent(it.id, ActionType.Add) })
        if (state.selectedSegmentId != -1L) {
            SSZMessageChannel.sendMessage(SSZTimeLineMessageHelper.packSegmentSelectedMsg(state.selectedSegmentId, -1L))
        }
    }

    fun select(id: Long) {
        val last = state.selectedSegmentId
        if (last == id) return
        state.selectedSegmentId = id
        SSZMessageChannel.sendMessage(SSZTimeLineMessageHelper.packSegmentSelectedMsg(id, last))
    }

    fun modify(id: Long, actionType: ActionType) {
        publish(listOf(SSZEditorEvent(id, actionType)))
    }

    private fun publish(events: List<SSZEditorEvent>) {
        SSZMessageChannel.sendMessage(
            SSZTimeLineMessageHelper.packTimelineChangedMessage(SSZEditorData(events, state.selectedSegmentId))
        )
    }
}
