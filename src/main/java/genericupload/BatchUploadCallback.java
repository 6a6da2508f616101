package genericupload;

/** Progress of one file and of the whole batch, then the batch's result. */
public interface BatchUploadCallback {
    void onFileProgress(long uploadDoneSize, long totalSize, int curIndex);

    void onResult(UploadBatchResult result);

    void onProgress(long uploadDoneSize, long totalSize);
}
