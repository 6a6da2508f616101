package app.download2;

/**
 * Invoked through TaskExecutor2. url is the task's URL, not its key, and total is the task's
 * total length. DownloadClient reports a finished download through onCancelled, and one it stopped
 * for another and queued again through onComplete.
 */
public interface DownloadListener {
    // 下载开始
    void onStart(String url);

    // 下载进度
    void onProgress(String url, long downloaded, long total);

    void onComplete(String url, long downloaded, long total);

    void onPaused(String url, long downloaded, long total);

    void onCancelled(String url, long total);

    // 下载失败
    void onError(String url, long downloaded, long total, Exception throwable);
}
