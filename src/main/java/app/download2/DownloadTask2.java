/*
 * Holds the mutable state of one download: its request description, the OkHttp call built for it,
 * byte counts, the last progress time and a canceled flag. The client replaces info and call in
 * prepareRequest. The dispatcher writes the byte counts and lastUpdateTime during a run.
 */
package app.download2;

import okhttp3.Call;

public class DownloadTask2 {
    public DownloadRequest info;
    public Call call;
    public long completedBytes;
    public long lastUpdateTime;
    public long totalBytes;
    public boolean needUnzip;
    public boolean canceled;
    public DownloadClient client;

    /**
     * totalBytes and needUnzip are copied once here, so later setInfo calls leave them as they
     * are.
     */
    public DownloadTask2(DownloadClient client, DownloadRequest info) {
        this.client = client;
        this.info = info;
        this.totalBytes = info.totalBytes;
        this.needUnzip = info.needUnzip;
    }

    /**
     * Marks the task canceled before asking the client to cancel it, so the dispatcher sees a
     * canceled task and reports a pause rather than calling onInterrupted.
     */
    public void finish(boolean delete) {
        this.canceled = true;
        this.client.cancel2(this.getKey(), delete);
    }

    /**
     * Nothing in this class sets the flag back to false.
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
        return info.url;
    }

    public String getSource() {
        return info.source;
    }

    public long getCompletedBytes() {
        return this.completedBytes;
    }

    public void setCompletedBytes(long bytes) {
        this.completedBytes = bytes;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long bytes) {
        // The dispatcher sets this to the file length plus the response length.
        this.totalBytes = bytes;
    }

    public void setInfo(DownloadRequest info) {
        this.info = info;
    }

    public static DownloadTask2 create(DownloadClient client, DownloadRequest info) {
        return new DownloadTask2(client, info);
    }

    public String getDirectory() {
        return info.directory;
    }

    public String getFileName() {
        return info.fileName;
    }

    /**
     * Identity for the client's lookups and listener map. The parts are joined with no separator,
     * so url u, directory d/ and file f give ud/f.
     */
    public String getKey() {
        return info.url + info.directory + info.fileName;
    }

    public int getType() {
        return info.type;
    }

    /**
     * Also the byte offset for the Range header. prepareRequest stores it in startOffset, and 0
     * makes the dispatcher delete any existing file.
     */
    public long getStartOffset() {
        return info.startOffset;
    }

    public String getExtraInfo() {
        return info.extraInfo;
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

    public boolean isUnzipNeeded() {
        return this.needUnzip;
    }
}
