package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data

/** What a [SSZSegment] on the trim timeline holds. */
enum class SSZSegmentType {
    Video,
    Text
}
