/*
 * Segment subtype whose type is always Video; id, bounds and clip start pass to the base.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data

import androidx.annotation.Keep

@Keep
class SSZVideoSegment(id: Long, left: Int, right: Int, path: String,
    clipStart: Int
) : SSZSegment(id, left, right, SSZSegmentType.Video, clipStart)
