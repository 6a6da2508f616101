package com.dalveren.react.modules.imageview.util

import android.content.Context
import app.config.ConfigBundle
import com.dalveren.react.modules.imageview.ImageSource
import kotlin.math.abs

/** Picks, of an image's several sources, the one whose size best fits the view. */
object MultiSourceHelper {

    /** The best source for the view's size, and the best one already loaded (none is known here: null). */
    class MultiSourceResult(val bestResult: ImageSource?, val bestResultInCache: ImageSource?)

    /**
     * One source is taken as it is; otherwise, once the view has a size, the source whose area is
     * closest to the view's.
     */
    @JvmStatic
    fun getBestSourceForSize(
        width: Int,
        height: Int,
        sources: List<ImageSource>,
        baseContext: ConfigBundle,
        context: Context,
    ): MultiSourceResult {
        if (sources.isEmpty()) return MultiSourceResult(null, null)
        if (sources.size == 1) return MultiSourceResult(sources[0], null)
        if (width <= 0 || height <= 0) return MultiSourceResult(null, null)
        val viewArea = width.toDouble() * height
        val best = sources.minByOrNull { abs(1.0 - it.size / viewArea) }
        return MultiSourceResult(best, null)
    }
}
