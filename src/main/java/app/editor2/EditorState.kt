/*
 * Holds mutable editor state: the current clip, one timeline, clips keyed by integer, a two-slot
 * render size starting at zero, and playback speed.
 */
package app.editor2

import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTimeline
import java.util.HashMap

class EditorState {
    var currentClip: SolneRixClip? = null

    // 整个时间线（SolneRixTimeline）
    val timeline: SolneRixTimeline = SolneRixTimeline()

    val clipMap: HashMap<Int, SolneRixClip> = HashMap()

    val renderSize: IntArray = intArrayOf(0, 0)

    var speed: Float = 1f
}
