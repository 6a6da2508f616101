package app.player.error;

import decoder.MediaDecoderException;

/**
 * Only a message-plus-cause form is offered; the cause passes through unchanged.
 */
public class PlayerException extends MediaDecoderException {

    public PlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
