/*
 * Callback reporting a new timeline position, its source, and up, end and start flags.
 */
package ui.timeline.touch

interface TimelinePositionListener {
    fun onPositionChanged(position: Double, isFromTouch: Boolean, isActionUp: Boolean, isEnd: Boolean, isStart: Boolean)
}
