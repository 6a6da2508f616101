/*
 * Player factory that ignores the playback configuration and returns a new DelegatingPlayer for
 * the given context on every call.
 */
package app.render.factory;

import android.content.Context;

import app.audio.mixer.DelegatingPlayer;
import player.config.PlaybackConfiguration;
import video.view.PlayerFactory;

public class PlayerViewFactory implements PlayerFactory<DelegatingPlayer> {
    @Override
    public DelegatingPlayer createPlayer(Context context, PlaybackConfiguration config) {
        return new DelegatingPlayer(context);
    }
}
