package com.dalveren.sz.sysalia.trim.timelinetrim.const_

/** Trim limits in seconds, shared by every trim manager: one clip's minimum, and the project's minimum and maximum. */
object SSZTrimConstants {
    @JvmField
    var SINGLE_MIN_DURATION = 1.0

    @JvmField
    var TOTAL_MIN_DURATION = 1.0

    @JvmField
    var TOTAL_MAX_DURATION = Double.MAX_VALUE
}
