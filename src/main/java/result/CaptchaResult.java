package result;

/**
 * The server's reply that an upload's listener gets with the reason the upload failed
 * (UploadManager.UploadListener.onFailed); its message is BaseResult's.
 */
public class CaptchaResult extends BaseResult {
}
