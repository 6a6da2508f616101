package com.dalveren.sz.mediaplayer.extension;

import d8.e_2;

/**
 * Both constructors pass the message, and the cause if given, straight to the parent.
 */
public class SSZMediaBaseVideoDecoderException extends e_2 {
    public SSZMediaBaseVideoDecoderException(String message) {
        super(message);
    }

    public SSZMediaBaseVideoDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
