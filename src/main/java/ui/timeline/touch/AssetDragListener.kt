/*
 * Callback for a dragged timeline asset, with direction, up, end and start flags.
 */
package ui.timeline.touch

import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset

interface AssetDragListener {
    fun onAssetDragged(asset: SSZAsset, direction: Int, isUp: Boolean, isEnd: Boolean, isStart: Boolean)
}
