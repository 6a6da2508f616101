package player.factory

import android.content.Context
import app.editor.timeline.EditorPreview
import app.editor.timeline.VideoPlayer
import player.config.PlaybackConfiguration
import ui.size.RenderSurface
import ui.size.RenderSurfaceFactory
import video.view.PlayerFactory

/**
 * SSPVideoView's players: each one is the engine timeline's VideoPlayer.
 */
class SspPlayerFactory : PlayerFactory<VideoPlayer> {
    override fun createPlayer(context: Context, mConfiguration: PlaybackConfiguration?): VideoPlayer =
        VideoPlayer(context)
}

/**
 * SSPVideoView's render views: the engine's own preview, which its VideoPlayer hands to the engine's player
 * (a new one for each player, as the texture views are made).
 */
class RenderViewProvider : RenderSurfaceFactory {
    override fun canHandle(surface: RenderSurface): Boolean = false

    override fun createSurface(context: Context): RenderSurface = EditorPreview(context)
}
