/*
 * IOException that carries the HTTP status code of a failed response and wraps the cause.
 */
package app.download2;

import java.io.IOException;

public class DownloadException extends IOException {
    public final int code;

    public DownloadException(int code, Exception exception) {
        super(exception);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
