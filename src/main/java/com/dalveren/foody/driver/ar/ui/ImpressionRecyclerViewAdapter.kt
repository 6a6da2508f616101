/*
 * Base adapter that reports an item impression when a bound row still covers a set fraction of its
 * own area inside the RecyclerView's on-screen rectangle after a delay. A global layout listener
 * caches that rectangle, each bind launches a cancellable delayed check per holder, and a passing
 * check records the position and calls the subclass's reportImpression. Reported positions are
 * skipped on rebind until a lifecycle pause clears them; resume then rechecks every still-attached
 * holder.
 */
package com.dalveren.foody.driver.ar.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.annotation.FloatRange
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import coroutines.AppDispatchers
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.LoggerFacade

abstract class ImpressionRecyclerViewAdapter<VH : RecyclerView.ViewHolder>(
    private val recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner?,
    private val scope: CoroutineScope,
    private val delayTimeMs: Long,
    @FloatRange(from = 0.0, to = 1.0) private val impressionPercentage: Float
) : RecyclerView.Adapter<VH>(), LifecycleObserver {

    // for delay report
    private var recyclerRect: Rect? = null
    /**
     * Refreshed on every layout pass; until the first pass recyclerRect stays null and isInside
     * returns false.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val location = intArrayOf(0, 0)
        recyclerView.getLocationOnScreen(location)
        recyclerRect = Rect(
            location[0],
            location[1],
            location[0] + recyclerView.measuredWidth,
            location[1] + recyclerView.measuredHeight
        )
        LoggerFacade.info(TAG) {
            "OnGlobalLayoutListener >>> recyclerview.location[$recyclerRect]"
        }
    }
    /**
     * At most one pending check per holder; a newer launch or a detach cancels the older job.
     */
    private val impressionJobs: ArrayMap<VH, Job?> = ArrayMap()

    // for pause
    private var paused = false
    /**
     * Positions already reported; cleared on pause so rows on screen after resume count again.
     */
    private val impressedPositions = mutableListOf<Int>()

    // for refresh when resume
    private val attachedHolders = mutableListOf<VH>()

    init {
        // Zero delay is accepted; the percentage range is inclusive at both ends, so 1.0 requires
        // the whole row inside.
        if (delayTimeMs < 0) {
            throw IllegalArgumentException("illegal delay time[$delayTimeMs]")
        }
        if (impressionPercentage !in 0.0f..1.0f) {
            throw IllegalArgumentException("illegal impression percentage[$impressionPercentage]")
        }
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        lifecycleOwner?.lifecycle?.addObserver(this)
        LoggerFacade.info(TAG) {
            "() >>> delayTimeMs[$delayTimeMs] impressionPercentage[$impressionPercentage]"
        }
    }

    /**
     * Records the holder for resume rechecks even when its position was already reported.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        if (!attachedHolders.contains(holder)) {
            attachedHolders.add(holder)
        }

        if (impressedPositions.contains(position)) {
            return
        }
        launchImpressionCheck(holder)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        impressedPositions.clear()
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Only a resume that follows a pause rechecks, so the first ON_RESUME after creation does
        // nothing here.
        if (paused) {
            paused = false
            attachedHolders.forEach { launchImpressionCheck(it) }
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        impressionJobs[holder]?.cancel()
        impressionJobs[holder] = null
        attachedHolders.remove(holder)
    }

    /**
     * Cancels the pending check so a recycled holder is not reported for its old row.
     */
    override fun onViewRecycled(holder: VH) {
        impressionJobs[holder]?.cancel()
        attachedHolders.remove(holder)
    }

    abstract fun reportImpression(holder: VH, position: Int)

    /**
     * Reused by every isInside call instead of allocating a new array.
     */
    private val location = intArrayOf(0, 0)
    /**
     * Example: a 100x200 row (20000 px) overlapping the list by 100x120 (12000 px) gives 0.6,
     * passing a 0.5 threshold; a zero-size or unmeasured row never passes.
     */
    private fun isInside(holder: VH): Boolean {
        val parentRect = recyclerRect ?: return false
        holder.itemView.getLocationOnScreen(location)
        val childRect = Rect(
            location[0],
            location[1],
            location[0] + holder.itemView.measuredWidth,
            location[1] + holder.itemView.measuredHeight
        )
        val vhSize = childRect.width() * childRect.height()
        LoggerFacade.debug(TAG) {
            "isInside() >>> vhSize[$vhSize]"
        }
        if (vhSize <= 0) {
            return false
        }
        val overlapSize = overlapArea(childRect, parentRect)
        LoggerFacade.debug(TAG) {
            "isInside() >>> overlapSize[$overlapSize]"
        }
        if (overlapSize <= 0) {
            return false
        }
        return overlapSize.toFloat() / vhSize >= impressionPercentage
    }

    /**
     * Intersection area of two rectangles; edges that only touch give 0. Example: (0,0,100,100)
     * and (50,50,200,200) overlap in 50x50 = 2500.
     */
    private fun overlapArea(rect1: Rect, rect2: Rect): Int {
        val left = max(rect1.left, rect2.left)
        val top = max(rect1.top, rect2.top)
        val right = min(rect1.right, rect2.right)
        val bottom = min(rect1.bottom, rect2.bottom)
        return if (left < right && top < bottom) {
            (right - left) * (bottom - top)
        } else {
            0
        }
    }

    /**
     * The body runs on the app dispatcher in scope and checks visibility only after the wait, so a
     * row scrolled away within delayTimeMs is not reported; the position is read when the check
     * passes.
     */
    private fun launchImpressionCheck(holder: VH) {
        impressionJobs[holder]?.cancel()
        impressionJobs[holder] =
            scope.launch(AppDispatchers.dispatcher() + ExceptionHandler(CoroutineExceptionHandler)) {
                delay(delayTimeMs)
                // check whether is visible
                if (isInside(holder)) {
                    impressedPositions.add(holder.adapterPosition)
                    reportImpression(holder, holder.adapterPosition)
                }
            }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Removing first leaves a single registration after the one init already added; it targets
        // the constructor's RecyclerView, not the parameter.
        this.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        this.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        private const val TAG = "ImpressionRecyclerViewAdapter"
    }
}
