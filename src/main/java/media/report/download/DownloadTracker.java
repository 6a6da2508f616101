package media.report.download;

import android.os.SystemClock;

import app.log3.MediaLog;

/**
 * Times one resource download (a template or magic zip) from start to its end (done, failed with a
 * code, or cancelled) and logs the outcome with the job, resource type, file type, size and
 * duration.
 */
public class DownloadTracker {
    private static final String TAG = "SSZDownloadTracker";

    private String jobId;
    private int resourceType;
    private String fileType;
    private long startMillis;

    public void startDownload(String jobId, int resourceType, String fileType) {
        this.jobId = jobId;
        this.resourceType = resourceType;
        this.fileType = fileType;
        this.startMillis = SystemClock.uptimeMillis();
    }

    public void cancelDownload() {
        MediaLog.logDebug(TAG, "cancel: jobId = " + jobId + " type = " + resourceType + " after " + elapsedMillis() + " ms");
        startMillis = 0;
    }

    public void finishDownload(String resourceId, String url, String md5, long size) {
        finishDownloadWithCode(resourceId, url, md5, 0, size);
    }

    /** code 0 is a success; any other value is the failure code. */
    public void finishDownloadWithCode(String resourceId, String url, String md5, int code, long size) {
        MediaLog.logDebug(TAG, "finish: jobId = " + jobId + " type = " + resourceType + " file = " + fileType
                + " id = " + resourceId + " md5 = " + md5 + " code = " + code + " size = " + size
                + " duration = " + elapsedMillis() + " ms url = " + url);
        startMillis = 0;
    }

    private long elapsedMillis() {
        return startMillis > 0 ? SystemClock.uptimeMillis() - startMillis : 0;
    }
}
