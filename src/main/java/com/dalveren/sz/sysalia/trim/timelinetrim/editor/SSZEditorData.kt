package com.dalveren.sz.sysalia.trim.timelinetrim.editor

import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType

/** One change of a segment (by asset id). */
data class SSZEditorEvent(val id: Long, val actionType: ActionType)

/** What one timeline change did, and which segment is selected after it (-1: none). */
class SSZEditorData(val events: List<SSZEditorEvent>, val currentSelectedId: Long)
