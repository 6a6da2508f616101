/*
 * Wraps a single VoiceOverOneVideoEntity as a PlayerContract. It builds one video-clip track from
 * that entity, a ProgressTracker from its trim parameters, and a recorder that is created lazily
 * on first access.
 */
package app.player

import android.os.Bundle
import app.ids3.MediaEditEffectBuilder
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import media.track.TrackInfo
import progress.ProgressTracker

class PlayerSession(
    override val entity: VoiceOverOneVideoEntity
) : PlayerContract {

    override var player: SSZBusinessVideoPlayer? = null

    override val presenter: VoiceOverRecorder by lazy {
        VoiceOverOneVideoDataRecorder(entity)
    }

    override val tracks: List<TrackInfo>
        get() {
            // A new one-element list is created on every read.
            return arrayListOf(MediaEditEffectBuilder.buildVideoClip(entity.entity))
        }

    /**
     * Overrides the default, so this session never derives a timeline from its player.
     */
    override val timeline: SolneRixTimeline?
        get() = null

    /**
     * Only drops the player reference; the recorder stays alive.
     */
    override fun release() {
        player = null
    }

    override fun buildState(): ProgressTracker {
        return ProgressTracker(entity.trimParams)
    }

    companion object SessionFactory {
        fun fromBundle(
            bundle: Bundle,
        ): PlayerSession? {
            // Returns null when the bundle yields no entity; otherwise it returns a session for
            // that entity.
            val entity = VoiceOverOneVideoEntity.create(bundle)
            return if (entity == null) {
                null
            } else {
                PlayerSession(entity)
            }
        }
    }
}
