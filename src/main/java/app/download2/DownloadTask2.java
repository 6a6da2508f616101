package app.download2;

import okhttp3.Call;

/**
 * One download: its request info, its OkHttp call and its progress counters. getKey identifies it
 * inside DownloadClient.
 */
public class DownloadTask2 {
    public DownloadRequest info;
    public Call call;
    public long completedBytes;
    public long lastUpdateTime;
    public long resumeOffset;
    public boolean rangeSupported;
    public boolean canceled;
    public DownloadClient client;

    public DownloadTask2(DownloadClient client, DownloadRequest info) {
        this.client = client;
        this.info = info;
        // Overwritten with the total file length once the response arrives in DownloadDispatcher2.
        this.resumeOffset = info.retryIntervalMillis;
        this.rangeSupported = info.allowOverwrite;
    }

    /**
     * Marks the task canceled before asking the client to cancel it, so the dispatcher sees a
     * canceled task and reports a pause rather than calling onComplete2.
     */
    public void finish(boolean delete) {
        this.canceled = true;
        this.client.cancel2(this.getKey(), delete);
    }

    /**
     * Only sets the flag; the call is left running.
     */
    public void markCanceled() {
        this.canceled = true;
    }

    public Call getCall() {
        return this.call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public String getUrl() {
        return info.name;
    }

    public String getSource() {
        return info.header;
    }

    public long getCompletedBytes() {
        return this.completedBytes;
    }

    public void setCompletedBytes(long bytes) {
        this.completedBytes = bytes;
    }

    public long getResumeOffset() {
        return this.resumeOffset;
    }

    public void setResumeOffset(long offset) {
        this.resumeOffset = offset;
    }

    public void setInfo(DownloadRequest info) {
        this.info = info;
    }

    public static DownloadTask2 create(DownloadClient client, DownloadRequest info) {
        return new DownloadTask2(client, info);
    }

    public String getDirectory() {
        return info.url;
    }

    public String getFileName() {
        return info.filePath;
    }

    /**
     * The three fields are concatenated with no separator; tasks whose concatenations match are
     * treated as the same task.
     */
    public String getKey() {
        return info.name + info.url + info.filePath;
    }

    public int getType() {
        return info.maxRetries;
    }

    /**
     * Also the byte offset for the Range header. prepareRequest stores it in timeoutMillis, and 0
     * makes the dispatcher delete any existing file.
     */
    public long getStartOffset() {
        return info.timeoutMillis;
    }

    public String getExtraInfo() {
        return info.tag;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long time) {
        this.lastUpdateTime = time;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isRangeSupported() {
        return this.rangeSupported;
    }
}
