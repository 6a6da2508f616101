/*
 * Declares static notify helpers, one for each of four UploadListener callbacks, each taking the
 * listener and that callback's arguments. Every helper body here is empty, so calling one never
 * reaches the listener. ImageUploader calls the listener directly instead.
 */
package imageupload;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import upload.result.ImagePublishResult;

public final class UploadListenerHelper {

	public static void notifyError(final ImageUploader.UploadListener l, final int errCode) {
	}

	public static void notifySuccess(final ImageUploader.UploadListener l, final ImagePublishResult result) {
	}

	public static void notifyTotalProgress(final ImageUploader.UploadListener l,
	                                       final @IntRange(from = 0) long uploadBytes,
	                                       final @IntRange(from = 0) long totalSize) {
	}

	public static void notifySingleProgress(final ImageUploader.UploadListener l,
	                                        final @NonNull String curPath,
	                                        final @IntRange(from = 0) long uploadBytes,
	                                        final @IntRange(from = 0) long totalSize) {
	}

}
