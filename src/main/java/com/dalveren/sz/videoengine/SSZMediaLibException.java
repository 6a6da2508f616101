package com.dalveren.sz.videoengine;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;

@Keep
public class SSZMediaLibException extends Exception {

    public static final int TYPE_SOURCE = 0;

    public static final int TYPE_OPEN_DECODER = 2001;

    public static final int TYPE_OPEN_ENCODER = 2003;

    public static final int TYPE_DECODING = 2005;

    public static final int TYPE_ENCODING = 2006;

    public static final int TYPE_RENDERER = 2010;

    public static final int TYPE_UNEXPECTED = 2014;

    public static final int TYPE_OUT_OF_MEMORY = 2015;

    public static final int TYPE_BAD_ARGUMENT = 2016;

    public static final int TYPE_FILE_NOT_FOUND = 2017;

    public static final int TYPE_FILE_NOT_COMPLETE = 2018;

    public static final int TYPE_PASS_THOUGHT_ERROR = 2019;

    /**
     * The type of the error, one of the {@code TYPE_} constants.
     */
    public final int type;

    /**
     * The cause of the failure.
     */
    @Nullable
    public final Throwable cause;

    public final String msg;

    /**
     * Creates a new instance with the given type.
     *
     * @param type      The error type, one of the {@code TYPE_} constants.
     * @param cause     The cause of the failure.
     * @param msg       The message returned by {@link #getMessage()}.
     */
    private SSZMediaLibException(int type, Throwable cause, String msg) {
        // The cause also goes to Exception, so getCause and stack traces include it.
        super(cause);
        this.type = type;
        this.cause = cause;
        this.msg = msg;
    }

    /**
     * Creates an instance with the given type, or {@link #TYPE_FILE_NOT_FOUND} if the cause is a
     * {@link FileNotFoundException}.
     *
     * @param cause The error cause.
     * @return The created instance.
     */
    public static SSZMediaLibException createException(Exception cause, int defaultType, String msg) {
        int type = defaultType;
        // A FileNotFoundException always overrides defaultType. Any other cause, including null,
        // keeps defaultType.
        if (cause instanceof FileNotFoundException) {
            type = TYPE_FILE_NOT_FOUND;
        }
        return new SSZMediaLibException(type, cause, msg);
    }

    @Nullable
    @Override
    public String getMessage() {
        // Returns msg, not the message derived from the cause, so a null msg gives a null message.
        return msg;
    }

}
