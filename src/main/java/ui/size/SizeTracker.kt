/*
 * Reports render-size changes to a player listener only for positive sizes differing from the last
 * recorded one.
 */
package ui.size

import video.view.AbstractPlayer

class SizeTracker {
    private var listener: AbstractPlayer.PlayerListener? = null
    private val lastSize = intArrayOf(0, 0)

    fun updateSize(width: Int, height: Int) {
        if (width > 0 && height > 0 && (lastSize[0] != width || lastSize[1] != height)) {
            listener?.onRenderSizeChange(width, height)
        }
        // Stored even when non-positive, so 640x360, 0x0, 640x360 notifies twice.
        lastSize[0] = width
        lastSize[1] = height
    }

    fun setListener(listener: AbstractPlayer.PlayerListener?) {
        this.listener = listener
    }
}
