/*
 * Converts dip to device pixels using the support library context's density.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.config

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import kotlin.math.roundToInt

@Suppress("ConstPropertyName")
object SSZConfig {

    fun dip2pix(dip: Int): Int {
        // Rounds to nearest: density 2.75 × 66 = 181.5 gives 182.
        return (SysaLiaSupportLibrary.get().mContext.getResources().getDisplayMetrics().density * dip).roundToInt()
    }

    val MAIN_TRACK_HEIGHT = dip2pix(66)

}
