/*
 * Records view load times as view tags and computes screen areas from lists of ViewBounds for LCP
 * measurement. Under VIEW_LOADED_TAG, 0L means reset, -1L marks a skeleton screen or an ignored
 * view, and any other value is an uptime timestamp. Caller-supplied times go under a separate tag.
 * The area extensions return -1 for an empty list. getPageUUID keeps one cached identifier in
 * shared object state, and run sends work to a background thread unless force is set.
 */
package com.dalveren.luban.common.lcp

import android.app.Activity
import android.os.SystemClock
import android.view.View
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import app.handler.ErrorReporter
import app.handler.LuBanDispatchers
import app.handler.SafeGlobalScope
import app.handler.TaskDispatcher
import com.dalveren.luban.base.logger.LLog
import digest.SignatureUtil
import kotlinx.coroutines.launch
import luban.toggle.ToggleFlags
import java.util.UUID
import kotlin.math.abs
import ui.viewbounds.ViewBounds
import ui.viewbounds.computeUnionArea

@Keep
object LcpHelper {

    /**
     * The activity-level markers are written to the window's decor view under this same key, so
     * the latest setFullLoadTime, setSkeletonScreen or resetSkeletonScreen call wins.
     */
    const val VIEW_LOADED_TAG = 50331647
    /**
     * A distinct key keeps customized times from overwriting the values stored under
     * VIEW_LOADED_TAG.
     */
    private const val APM_VIEW_LOADED_TAG = 50331646
    private val inThread = true

    private var pageId: String? = null
    private var activityHashCode: Int? = null
    private var uuid: String = ""

    fun resetTimeOfViewLoaded(view: View) {
        view.setTag(VIEW_LOADED_TAG, 0L)
    }

    fun setTimeOfViewLoaded(view: View) {
        view.setTag(VIEW_LOADED_TAG, SystemClock.uptimeMillis())
    }

    /**
     * Returns null when the tag was never set or holds something other than a Long.
     */
    fun getTimeOfViewLoaded(view: View) : Long? {
        return view.getTag(VIEW_LOADED_TAG) as? Long
    }

    fun setFullLoadTime(activity: Activity) {
        activity.window.decorView.setTag(VIEW_LOADED_TAG, SystemClock.uptimeMillis())
    }

    fun setSkeletonScreen(activity: Activity) {
        activity.window.decorView.setTag(VIEW_LOADED_TAG, -1L)
    }

    fun ignoreView(view: View) {
        view.setTag(VIEW_LOADED_TAG, -1L)
    }

    fun resetSkeletonScreen(activity: Activity) {
        activity.window.decorView.setTag(VIEW_LOADED_TAG, 0L)
    }

    /* APM related: Start */
    fun setCustomizedViewLoadedTime(view: View, uptimeMillis: Long) {
        view.setTag(APM_VIEW_LOADED_TAG, uptimeMillis)
    }

    fun getCustomizedTimeOfViewLoaded(view: View) : Long? {
        return view.getTag(APM_VIEW_LOADED_TAG) as? Long
    }

    /* APM related: End */


    @WorkerThread
    fun List<ViewBounds>.computeCombinedArea(): Int {
        // The union counts overlapping regions once, so two fully overlapping 10x10 bounds give
        // 100, not 200.
        val clippedBounds = this.map {
            it.getClippedBounds()
        }
        return if (clippedBounds.isEmpty()) {
            -1
        } else {
            ArrayList(clippedBounds).computeUnionArea()
        }
    }

    @WorkerThread
    fun List<ViewBounds>.computeAbsoluteCombinedArea(): Int {
        // Same as computeCombinedArea, but it takes the union of visible bounds instead of clipped
        // bounds.
        val visibleBounds = this.map {
            it.getVisibleBounds()
        }
        return if (visibleBounds.isEmpty()) {
            -1
        } else {
            ArrayList(visibleBounds).computeUnionArea()
        }
    }

    @WorkerThread
    fun List<ViewBounds>.computeArea(): Int {
        val rects = this.map {
            it.getFloatBounds()
        }
        return if (rects.isEmpty()) {
            -1
        } else {
            // Sums each rectangle's width times height with no overlap removal, so [0,0,10,5] adds
            // 50, and the float total is truncated to Int.
            var area = 0f
            for (rect in rects) {
                area += abs(rect[2] - rect[0]) * abs(rect[3] - rect[1])
            }
            area.toInt()
        }
    }

    @WorkerThread
    fun List<ViewBounds>.computeAbsoluteArea(): Int {
        val rects = this.map {
            it.getVisibleBounds()
        }
        return if (rects.isEmpty()) {
            -1
        } else {
            // Integer version of the per-rectangle sum over visible bounds, so overlaps are
            // counted twice.
            rects.sumBy {
                abs(it[2] - it[0]) * abs(it[3] - it[1])
            }
        }
    }

    fun getPageUUID(page: String, activity: Activity): String {
        val activityHash = activity.hashCode()
        // Regenerates on the first call, when activityHashCode is still null, and whenever the
        // page or the activity instance changes. Repeated calls for the same pair return the
        // cached value.
        if (pageId != page || activityHashCode == null || activityHash != activityHashCode) {
            pageId = page
            activityHashCode = activityHash
            uuid = getEventId(page,activityHash)
        }
        return uuid
    }

    private fun getEventId(page: String,activityHash: Int): String =
        SignatureUtil.getMD5("${page}_${activityHash}_${UUID.randomUUID()}")

    fun run(force: Boolean, action: () -> Unit) {
        // inThread is always true, so every call goes through runInThread.
        if (inThread) {
            runInThread(force, action)
        } else {
            runCatching { action() }
        }
    }

    fun runInThread(force: Boolean, action: () -> Unit) {
        // Forced work runs synchronously on the caller's thread, and runCatching drops any
        // exception without logging it.
        if (force) {
            runCatching { action() }
        } else if (ToggleFlags.useTaskDispatcher()) {
            // The toggle chooses between TaskDispatcher and a coroutine on the IO dispatcher; both
            // paths log and report failures.
            TaskDispatcher.dispatchIo(Runnable {
                try {
                    action()
                } catch (t: Throwable) {
                    LLog.d("LCP", "Exception in LcpSequence computing", t)
                    ErrorReporter.report(t)
                }
            })
        } else {
            SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                try {
                    action()
                } catch (t: Throwable) {
                    LLog.d("LCP", "Exception in LcpSequence computing", t)
                    ErrorReporter.report(t)
                }
            }
        }
    }

}
