package talberix

import com.dalveren.sz.player.business.BaseBusinessVideoPlayer
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTimeline

/**
 * Reads the timeline the editor's player plays (the SSP player answers command 102 with its
 * timeline) and the clips of one type on it.
 */
object ClipTimelineHelper {
    const val CMD_GET_TIMELINE = 102

    @JvmStatic
    fun getTimelineFromPlayer(player: BaseBusinessVideoPlayer<*>?): SolneRixTimeline? =
        player?.callExtra(CMD_GET_TIMELINE) as? SolneRixTimeline

    @JvmStatic
    fun getClipsByType(type: Int, timeline: SolneRixTimeline?): List<SolneRixClip>? =
        timeline?.getClipsByType(type)
}
