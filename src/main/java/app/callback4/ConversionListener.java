/*
 * Listener for int progress, completion and errors, plus exceptions answered with a boolean.
 */
package app.callback4;

public interface ConversionListener {
	void onProgress(int progress);

	void onComplete();

	void onError();

	boolean onException(Exception exception);
}
