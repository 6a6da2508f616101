/*
 * Returns a new ExoMediaPlayer, bound to the given context's application context, on every
 * createPlayer call.
 */
package video.player;

import android.content.Context;

import player.config.PlaybackConfiguration;

import video.view.PlayerFactory;

public class ExoMediaPlayerFactory implements PlayerFactory<ExoMediaPlayer> {

    @Override
    public ExoMediaPlayer createPlayer(Context context, PlaybackConfiguration configuration) {
        return new ExoMediaPlayer(context);
    }

}
