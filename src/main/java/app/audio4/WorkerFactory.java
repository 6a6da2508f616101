/*
 * Creates a Player from a context, a callback and an audio configuration.
 */
package app.audio4;

import android.content.Context;

import config.AudioConfig;
import app.player2.Player;
import app.player2.PlayerCallback;

public interface WorkerFactory {
    Player create(Context context, PlayerCallback callback, AudioConfig audioConfig);
}
