/*
 * Checked decoder error for the video decoder extension; both constructors pass the message, and
 * an optional cause, straight to DecoderException.
 */
package com.dalveren.sz.mediaplayer.extension;

import com.google.android.exoplayer2.decoder.DecoderException;

public class SSZMediaBaseVideoDecoderException extends DecoderException {
    public SSZMediaBaseVideoDecoderException(String message) {
        super(message);
    }

    public SSZMediaBaseVideoDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
