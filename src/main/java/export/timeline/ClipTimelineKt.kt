/*
 * Attaches each clip in a list to a timeline through clipToTimeline, then returns that same list
 * for chaining.
 */
package export.timeline

import app.solnerix.utils.clipToTimeline
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTimeline

fun ArrayList<SolneRixClip>.addClips(timeline: SolneRixTimeline): ArrayList<SolneRixClip> {
    for (clip in this) {
       clip.clipToTimeline(timeline)
    }
    return this
}
