package player.factory

import android.content.Context
import app.editor.timeline.VideoPlayer
import player.config.PlaybackConfiguration
import video.view.PlayerFactory

/**
 * SSPVideoView's players: each one is the engine timeline's VideoPlayer.
 */
class SspPlayerFactory : PlayerFactory<VideoPlayer> {
    override fun createPlayer(context: Context, mConfiguration: PlaybackConfiguration?): VideoPlayer =
        VideoPlayer(context)
}
