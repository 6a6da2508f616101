package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.dalveren.sz.sysalia.trim.timelinetrim.SSZDeviceParams
import com.dalveren.sz.sysalia.trim.timelinetrim.editor.SSZEditorGovernor
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZTimelineUtils

/**
 * What the trim timeline shows: one segment per asset, laid out from the governor's project at the
 * current scale (px), the scroll offset, and the thumbnails per asset (asset id -> index -> bitmap).
 */
class SSZTimelineViewModel(
    private val governor: SSZEditorGovernor,
    bitmapMap: Map<Long, Map<Int, Bitmap>>,
) {

    /** A horizontal pixel range of the timeline. */
    class VisibleRange(val left: Int, val right: Int) {
        fun overlap(start: Int, end: Int): Boolean = start <= right && end >= left
    }

    private val bitmaps: MutableMap<Long, MutableMap<Int, Bitmap>> =
        bitmapMap.mapValuesTo(LinkedHashMap()) { LinkedHashMap(it.value) }

    var scale: Double = 1.0
    var scrollX: Int = 0
    var realTimeWidth: Int = 0
        private set

    /** A trim of a segment: asset id, edge (0 left, 1 right) and whether the handle was released. */
    val clipAssetIdLiveData = MutableLiveData<Triple<Long, Int, Boolean>>()
    val isDecorViewMoved = MutableLiveData<Boolean>()

    val segments: List<SSZSegment>
        get() {
            var left = 0
            return governor.assets.map { asset ->
                val width = SSZTimelineUtils.time2Width(asset.duration, scale)
                SSZSegment(asset.id, left, left + width, SSZSegmentType.Video,
                    SSZTimelineUtils.time2Width(asset.clipStart, scale)).also { left += width }
            }
        }

    /** The segment under the cursor (the scroll offset). */
    val currentSegment: SSZSegment?
        get() = segments.firstOrNull { scrollX in it }

    /** The part of the timeline on screen: the cursor sits in the middle of the screen. */
    val visibleRange: VisibleRange
        get() {
            val half = SSZDeviceParams.SCREEN_WIDTH / 2
            return VisibleRange(scrollX - half, scrollX + half)
        }

    init {
        updateTimelineRealWidth()
    }

    fun updateTimelineRealWidth() {
        realTimeWidth = SSZTimelineUtils.time2Width(governor.getProjectDuration(), scale)
    }

    fun getSegment(id: Long): SSZSegment? = segments.firstOrNull { it.id == id }

    fun getBitmaps(assetId: Long): Map<Int, Bitmap>? = bitmaps[assetId]

    fun getBitmap(assetId: Long, index: Int): Bitmap? = bitmaps[assetId]?.get(index)

    fun updateBitmap(assetId: Long, index: Int, bitmap: Bitmap) {
        bitmaps.getOrPut(assetId) { LinkedHashMap() }[index] = bitmap
    }

    /** Forgets a thumbnail once its view shows it. */
    fun removeBitmap(assetId: Long, index: Int) {
        bitmaps[assetId]?.remove(index)
    }
}
