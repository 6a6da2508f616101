/*
 * Defines what a voice-over player holder exposes: a player, a source, a recorder, its tracks, and
 * release.
 */
package app.player

import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import media.track.TrackInfo
import talberix.ClipTimelineHelper
import progress.ProgressTracker

interface PlayerContract {

    var player: SSZBusinessVideoPlayer?

    val entity: VoiceOverSource
    val presenter: VoiceOverRecorder
    val tracks: List<TrackInfo>

    fun release()

    /**
     * By default no progress state is built.
     */
    fun buildState(): ProgressTracker? {
        return null
    }

    /**
     * By default the timeline is read from the current player and may be null.
     */
    val timeline: SolneRixTimeline?
        get() = ClipTimelineHelper.getTimelineFromPlayer(player)
}
