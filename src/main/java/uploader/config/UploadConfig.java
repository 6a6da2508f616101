package uploader.config;

import com.dalveren.mms.mmsgenericuploader.model.cloudconfig.CloudConfig;

/**
 * The generic uploader's retry, timeout and failure-tolerance settings, read from the upload cloud config
 * (CloudConfig.UploadConfig; every value is -1, unset, until a cloud config is delivered). The chunk size is in
 * no cloud config field, so it stays unset.
 */
public final class UploadConfig {
    private static volatile CloudConfig.UploadConfig current = new CloudConfig.UploadConfig();

    private UploadConfig() {
    }

    public static int getMaxRetry() {
        return current.uploadRetryCount;
    }

    public static int getTimeout() {
        return current.uploadRWTimeout;
    }

    public static int getChunkSize() {
        return -1;
    }

    public static int getTolerableTimeInMillis() {
        return current.uploadRecordExpiredDuration;
    }

    public static int getTolerableUploadFailCount() {
        return current.tolerableContinuousUploadFailCount;
    }

    public static int getTolerableConnectFailCount() {
        return current.tolerableContinuousConnectFailCount;
    }
}
