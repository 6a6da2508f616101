/*
 * Coded exception for invalid input, built from a code, message and optional cause.
 */
package app.error2;

public class InvalidInputException extends CodedException {
    public InvalidInputException(String code, String message) {
        super(code, message);
    }

    public InvalidInputException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
