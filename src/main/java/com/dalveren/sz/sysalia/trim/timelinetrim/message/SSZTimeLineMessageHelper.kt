package com.dalveren.sz.sysalia.trim.timelinetrim.message

import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorData
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZSegment

/**
 * Packs and unpacks the trim timeline's messages. Kinds: 0 the timeline changed (editor data), 3 seek to
 * a scroll offset, 4 a segment was selected (id, previously selected id), 5 a segment was clicked,
 * 6 a trim handle was released (segment id, left handle), 8 a thumbnail arrived (asset id, index).
 */
object SSZTimeLineMessageHelper {

    const val TIMELINE_CHANGED = 0
    const val SEEK_TO = 3
    const val SEGMENT_SELECTED = 4
    const val SEGMENT_CLICK = 5
    const val DECOR_VIEW_ACTION_UP = 6
    const val UPDATE_BITMAP = 8

    fun packTimelineChangedMessage(data: SSZEditorData) = SSZMessage(TIMELINE_CHANGED, data)

    fun unpackTimelineChangedMessage(msg: SSZMessage, block: (SSZEditorData) -> Unit) {
        if (msg.what == TIMELINE_CHANGED) (msg.obj as? SSZEditorData)?.let(block)
    }

    fun packTimelineSeekToMsg(position: Int) = SSZMessage(SEEK_TO, position)

    fun unpackTimelineSeekToMsg(msg: SSZMessage, block: (Int) -> Unit) {
        if (msg.what == SEEK_TO) (msg.obj as? Int)?.let(block)
    }

    fun packSegmentSelectedMsg(currentId: Long, lastSelectedId: Long) =
        SSZMessage(SEGMENT_SELECTED, Pair(currentId, lastSelectedId))

    fun unpackSegmentSelectedMsg(msg: SSZMessage, block: (Long) -> Unit) {
        unpackSegmentSelectedMsg(msg) { current: Long, _: Long -> block(current) }
    }

    fun unpackSegmentSelectedMsg(msg: SSZMessage, block: (Long, Long) -> Unit) {
        if (msg.what != SEGMENT_SELECTED) return
        val ids = msg.obj as? Pair<*, *> ?: return
        block(ids.first as Long, ids.second as Long)
    }

    fun packSegmentClickMsg(segment: SSZSegment) = SSZMessage(SEGMENT_CLICK, segment.id)

    fun unpackSegmentClickMsg(msg: SSZMessage, block: (Long) -> Unit) {
        if (msg.what == SEGMENT_CLICK) (msg.obj as? Long)?.let(block)
    }

    fun packDecorViewActionUpMsg(id: Long, isLeft: Boolean) = SSZMessage(DECOR_VIEW_ACTION_UP, Pair(id, isLeft))

    fun unpackDecorViewActionUpMsg(msg: SSZMessage, block: (Long, Boolean) -> Unit) {
        if (msg.what != DECOR_VIEW_ACTION_UP) return
        val pair = msg.obj as? Pair<*, *> ?: return
        block(pair.first as Long, pair.second as Boolean)
    }

    fun packUpdateBitmapMsg(ids: Pair<Long, Int>) = SSZMessage(UPDATE_BITMAP, ids)

    @Suppress("UNCHECKED_CAST")
    fun unpackUpdateBitmapMsg(msg: SSZMessage, block: (Pair<Long, Int>) -> Unit) {
        if (msg.what == UPDATE_BITMAP) (msg.obj as? Pair<Long, Int>)?.let(block)
    }
}
