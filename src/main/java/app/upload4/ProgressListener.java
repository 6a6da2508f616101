/*
 * Callback for upload progress that takes the total size first and the bytes sent so far second.
 */
package app.upload4;

public interface ProgressListener {

	void onProgress(long uploadTotal, long uploadBytes);
}
