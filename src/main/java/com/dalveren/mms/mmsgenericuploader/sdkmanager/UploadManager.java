/*
 * Defines the contract for an upload manager. Callers describe the file to send in UploadParams,
 * which also holds an optional attached file and service identifiers. They put retry and timeout
 * settings in UploadOption, register an UploadListener, and drive the work through start and
 * upload, which subclasses implement. Because UploadListener extends the request-level callback,
 * one object receives per-request results through onResult as well as progress and failure
 * notices.
 */
package com.dalveren.mms.mmsgenericuploader.sdkmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import result.CaptchaResult;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest;

import app.upload6.ServiceCertificate;

/**
 * Description: upload mms manager base
 */
public abstract class UploadManager {
    /**
     * Mutable input bundle for one upload; the attach fields describe a second file with its own
     * path, name, id, MD5 and size, kept apart from the main file's fields.
     */
    public static class UploadParams {
        public int taskId;
        public int fileIndex;
        public ServiceCertificate serviceCertificate;
        public UploadDef.MimeType mimeType;
        public String filePath;
        public String fileName;
        public String fileId;
        public String otherFileId;
        public String fileMd5;
        public long fileSize;

        public String attachFilePath;
        public String attachFileName;
        public String attachFileId;
        public String attachFileMd5;
        public long attachFileSize;

        /**
         * Holding a Context here keeps it referenced for as long as this params object is
         * reachable.
         */
        public Context context;

        public String serviceId;
        public int serviceIndex;
        public int originalServiceIndex;

        @Override
        @NonNull
        public String toString() {
            return "UploadParams{" +
                    "fileIndex=" + fileIndex +
                    ", serviceCertificate=" + serviceCertificate +
                    ", mimeType=" + mimeType +
                    ", filePath='" + filePath + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileId='" + fileId + '\'' +
                    ", otherFileId='" + otherFileId + '\'' +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", fileSize=" + fileSize +
                    ", attachFilePath='" + attachFilePath + '\'' +
                    ", attachFileName='" + attachFileName + '\'' +
                    ", attachFileId='" + attachFileId + '\'' +
                    ", attachFileMd5='" + attachFileMd5 + '\'' +
                    ", attachFileSize=" + attachFileSize +
                    ", context=" + context +
                    ", serviceId='" + serviceId + '\'' +
                    ", serviceIndex=" + serviceIndex +
                    ", originalServiceIndex=" + originalServiceIndex +
                    '}';
        }
    }

    /**
     * Retry and timing settings passed to upload alongside UploadParams; any field not set stays
     * at the int default of zero.
     */
    public static class UploadOption {
        public int retryCount;
        public int readWriteTimeout;
        public int connectTimeout;
        public int backoffTime;

        @NonNull
        @Override
        public String toString() {
            // The printed label is USSUploadOption and readWriteTimeout appears as
            // readAndWriteTimeout, so log searches must use those names.
            return "USSUploadOption{" +
                    "retryCount=" + retryCount +
                    ", readAndWriteTimeout=" + readWriteTimeout +
                    ", connectTimeout=" + connectTimeout +
                    ", backoffTime=" + backoffTime +
                    '}';
        }
    }


    // @RestrictTo 注释可以限制类或方法应在给定的限制范围内使用
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public interface UploadListener extends MMSRequest.RequestListener {
        /**
         * 回调上传的进度
         *
         * @param currentTransferredBytes 当前已经上传的字节
         * @param totalTransferredBytes   总上传字节
         * @param percent                 上传的百分比进度
         **/
        void onProgress(long currentTransferredBytes, long totalTransferredBytes, int percent);

        /**
         * 回调上传失败的原因
         *
         * @param reason 上传失败的原因
         **/
        void onFailed(CaptchaResult result, UploadFailedReason reason);
    }

    /**
     * 上传失败的原因
     **/
    public enum UploadFailedReason {
        /**
         * Names the stage at which an upload stopped; the value is passed to onFailed together
         * with a CaptchaResult.
         */
        GetUploadIdFailed,
        UploadFileFailed,
        UploadAttachFileFailed,
        MergeFileFailed,
        UploadCancel,
    }

    /**
     * Subclass-defined entry point for running the upload; the base class keeps no state, so each
     * implementation decides how start relates to upload.
     */
    public abstract void start();

    /**
     * Accepts the file description and the retry and timeout settings for one upload.
     */
    public abstract void upload(UploadParams params, UploadOption option);

    public abstract void setUploadListener(UploadListener listener);
}
