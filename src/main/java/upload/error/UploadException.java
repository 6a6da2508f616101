/*
 * Checked exception that carries only a message string, with no cause.
 */
package upload.error;

public final class UploadException extends Exception{
    public UploadException(String message) {
        super(message);
    }

}
