package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils

import android.content.Context
import kotlin.math.roundToInt

/**
 * Converts between time (seconds) and timeline width (px): at scale 1.0 one second takes one thumbnail
 * width (34 dp); the scale multiplies it.
 */
object SSZTimelineUtils {

    private const val THUMBNAIL_WIDTH_DP = 34

    @Volatile
    var thumbnailWidth: Int = THUMBNAIL_WIDTH_DP
        private set

    fun initThumbnailWidth(context: Context) {
        thumbnailWidth = (context.resources.displayMetrics.density * THUMBNAIL_WIDTH_DP).roundToInt().coerceAtLeast(1)
    }

    fun time2Width(time: Double, scale: Double): Int = (time * thumbnailWidth * scale).roundToInt()

    fun width2time(width: Int, scale: Double): Double =
        if (scale <= 0.0) 0.0 else width / (thumbnailWidth * scale)
}
