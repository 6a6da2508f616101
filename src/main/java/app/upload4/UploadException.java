/*
 * Checked exception for upload failures that carries only a message.
 */
package app.upload4;

public final class UploadException extends Exception {

	public UploadException(String message) {
		super(message);
	}
}
