/*
 * Builds the engine VideoPlayerView uses from a context and a configuration.
 */
package video.view;

import android.content.Context;

import player.config.PlaybackConfiguration;

/**
 * 播放器工厂
 */
public interface PlayerFactory<P extends AbstractPlayer> {

    P createPlayer(Context context, PlaybackConfiguration mConfiguration);
}
