/*
 * Video decoder error built from either a message alone or a message with a cause, both passed
 * straight to the SSZMediaBaseVideoDecoderException base.
 */
package app.player.error;

import com.dalveren.sz.mediaplayer.extension.SSZMediaBaseVideoDecoderException;

public class VideoDecoderException extends SSZMediaBaseVideoDecoderException {

    public VideoDecoderException(String message) {
        super(message);
    }

    public VideoDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
