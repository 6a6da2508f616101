/*
 * Segment subtype whose type is always Text; id, bounds and clip start pass to the base.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data

import androidx.annotation.Keep

@Keep
class SSZTextSegment(id: Long, left: Int, right: Int, text: String = "",  clipStart: Int) : SSZSegment(id, left, right, SSZSegmentType.Text, clipStart)
