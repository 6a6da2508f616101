/*
 * Coded exception for unsupported cases, built from code and message.
 */
package app.error2;

public class UnsupportedException extends CodedException {
    public UnsupportedException(String code, String message) {
        super(code, message);
    }
}
