/*
 * Unchecked exception carrying a string code alongside its message and optional cause.
 */
package app.error2;

public class CodedException extends RuntimeException {
    public final String code;

    public CodedException(String code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
