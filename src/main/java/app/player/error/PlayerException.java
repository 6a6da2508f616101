/*
 * Decoder error type carrying a message and a cause, usable where ExoPlayer expects a
 * DecoderException.
 */
package app.player.error;

import com.google.android.exoplayer2.decoder.DecoderException;

public class PlayerException extends DecoderException {

    public PlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
