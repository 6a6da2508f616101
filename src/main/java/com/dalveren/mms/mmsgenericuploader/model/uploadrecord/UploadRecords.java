/*
 * Tracks recent upload results per domain, separately for images and for video plus audio, to
 * decide whether one cloud service domain is failing on its own. addUploadRecords appends a result
 * to that domain's UploadRecord. The record keeps at most ten results, drops those older than the
 * configured tolerable time, and maintains an error count and two streak counters.
 * isCloudServiceExistException reads those counters: a connection streak marks the domain at once,
 * while a general failure streak counts only if no other domain of that type is mostly failing.
 * Both public methods lock mAccessLock; UploadRecord itself does no locking.
 */
package com.dalveren.mms.mmsgenericuploader.model.uploadrecord;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import logging.AppLogger;

import uploader.config.UploadConfig;

@Keep
public class UploadRecords implements Serializable {

    public static final String TAG = "MMSGU_UploadRecords";

    /**
     * image domain upload records
     */
    @SerializedName("image")
    private final HashMap<String, UploadRecord> mAllImageUploadRecords = new HashMap<>();

    /**
     * video domain upload records
     */
    @SerializedName("video")
    private final HashMap<String, UploadRecord> mAllVideoUploadRecords = new HashMap<>();

    /**
     * Guards both maps in addUploadRecords and isCloudServiceExistException. The two getters
     * return the maps directly without taking it.
     */
    private final Object mAccessLock = new Object();

    public void addUploadRecords(int sessionId, @NonNull String domain, int errCode, UploadDef.MimeType mimeType) {
        synchronized (mAccessLock) {
            // checkout target upload record set
            HashMap<String, UploadRecord> allUploadRecord = null;
            // Video and audio share one map. Any other mime type, including null, records nothing.
            if (mimeType == UploadDef.MimeType.IMAGE) {
                allUploadRecord = mAllImageUploadRecords;
            } else if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
                allUploadRecord = mAllVideoUploadRecords;
            }
            if (allUploadRecord == null) {
                return;
            }
            // has own record? create new one or use old one
            UploadRecord uploadRecord = null;
            if (allUploadRecord.containsKey(domain)) {
                uploadRecord = allUploadRecord.get(domain);
            }
            if (uploadRecord == null) {
                uploadRecord = new UploadRecord();
            }

            // add result to this record
            uploadRecord.addResult(sessionId, errCode);
            // Putting the record back is needed for a new record and leaves an existing one
            // unchanged.
            allUploadRecord.put(domain, uploadRecord);
        }
    }

    /**
     * Returns false when the map holds at most one domain, since there is nothing to compare
     * against. It also returns false when the domain has no record.
     */
    public synchronized boolean isCloudServiceExistException(String domain, UploadDef.MimeType mimeType) {
        synchronized (mAccessLock) {
            // checkout target upload record set
            HashMap<String, UploadRecord> allUploadRecord = null;
            if (mimeType == UploadDef.MimeType.IMAGE) {
                allUploadRecord = mAllImageUploadRecords;
            } else if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
                allUploadRecord = mAllVideoUploadRecords;
            }
            if (allUploadRecord == null || allUploadRecord.size() <= 1) {
                return false;
            }
            ExceptionReason exceptionReason;
            UploadRecord uploadRecord = allUploadRecord.get(domain);
            if (uploadRecord == null) {
                return false;
            }
            // check target domain record
            exceptionReason = uploadRecord.checkExceptionReason();
            if (exceptionReason == ExceptionReason.OK) {
                return false;
            } else if (exceptionReason == ExceptionReason.CONNECT_EXCEPTION) {
                return true;
            } else {
                // check other domain records, if any other domain also mostly fails, it is not this domain's exception
                for (String key : allUploadRecord.keySet()) {
                    if (TextUtils.equals(key, domain)) {
                        continue;
                    }
                    UploadRecord record = allUploadRecord.get(key);
                    if (record != null && record.getFailureRate() < 0.5f) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Only these three codes count toward the connection streak; any other non-zero code is a
     * plain upload failure.
     */
    private static boolean isConnectFailedErrCode(int errCode) {
        if (errCode == 91001 || errCode == 91002 || errCode == 91003) {
            return true;
        } else {
            return false;
        }
    }

    public HashMap<String, UploadRecords.UploadRecord> getAllImageUploadRecords() {
        return mAllImageUploadRecords;
    }

    public HashMap<String, UploadRecords.UploadRecord> getAllVideoUploadRecords() {
        return mAllVideoUploadRecords;
    }

    @NonNull
    @Override
    public String toString() {
        return "UploadRecords{" +
                "mAllImageUploadRecords=" + mAllImageUploadRecords +
                "\nmAllVideoUploadRecords=" + mAllVideoUploadRecords +
                '}';
    }

    /**
     * Every record is for target domain.
     */
    public static class UploadRecord {

        /**
         * Results stay in insertion order with the oldest first. The expiry loop relies on this
         * when it stops at the first recent entry.
         */
        public List<UploadResult> uploadResults = new ArrayList<>();
        /**
         * Number of non-zero codes currently in uploadResults; every removal of a failed entry
         * lowers it.
         */
        public int errCount;
        // 连续请求连接错误次数
        public int continuousConnectErrCount;
        // 连续请求错误次数
        public int continuousUploadFailErrCount;

        /**
         * Prunes expired results first, then appends the new result with the current time, updates
         * the counts and trims the list to ten. A success resets both streaks. A failure raises
         * the upload streak, and a connection code also raises the connection streak.
         */
        public void addResult(int sessionId, int errCode) {
            // 先移除过期记录
            int tolerableTimeInMillis = UploadConfig.getTolerableTimeInMillis();
            int tolerableUploadFailCount = UploadConfig.getTolerableUploadFailCount();
            long invalidTimeStamp = System.currentTimeMillis() - tolerableTimeInMillis;
            removeExpiredResults(invalidTimeStamp, tolerableUploadFailCount);

            // add result
            UploadResult result = new UploadResult();
            result.timestamp = System.currentTimeMillis();
            result.errCode = errCode;
            uploadResults.add(result);
            // 失败计数
            if (errCode != 0) {
                errCount++;
                continuousUploadFailErrCount++;
                if (UploadRecords.isConnectFailedErrCode(errCode)) {
                    continuousConnectErrCount++;
                }
            } else {
                continuousConnectErrCount = 0;
                continuousUploadFailErrCount = 0;
            }

            // 最多保留10条记录
            if (uploadResults.size() > 10) {
                // 前面被移除掉的失败计数
                UploadResult uploadResult = uploadResults.get(0);
                if (uploadResult != null && uploadResult.errCode != 0) {
                    errCount--;
                }
                uploadResults.remove(0);
            }
        }

        /**
         * 移除过期的
         */
        public final void removeExpiredResults(long invalidTimeStamp, long tolerableUploadFailCount) {
            if (uploadResults != null && uploadResults.size() > 0) {
                // 是否移除过记录，移除过则重新统计连续错误次数
                boolean needReset = false;
                for (Iterator<UploadResult> it = uploadResults.iterator(); it.hasNext(); ) {
                    UploadResult next = it.next();
                    if (next == null) {
                        continue;
                    }
                    // Stops at the first entry newer than the cutoff, because every later entry is
                    // newer still.
                    if (invalidTimeStamp < next.timestamp) {
                        break;
                    }
                    // 前面被移除掉的失败计数
                    if (next.errCode != 0) {
                        errCount--;
                    }
                    needReset = true;
                    it.remove();
                }
                // Take a limit of 3 and two remaining results, oldest first. [fail, fail] gives an
                // upload streak of 2, and [fail, success] gives 0 because the newest is a success.
                // When at least the limit remains, the streaks keep their old values.
                if (uploadResults.size() < tolerableUploadFailCount && needReset) {
                    continuousUploadFailErrCount = 0;
                    continuousConnectErrCount = 0;
                    ListIterator<UploadResult> iterator = uploadResults.listIterator(uploadResults.size());
                    int index = 0;
                    while (iterator.hasPrevious() && index < tolerableUploadFailCount) {
                        UploadResult result = iterator.previous();
                        if (result.errCode == 0) {
                            // 遇到成功的记录即停止统计
                            return;
                        }
                        continuousUploadFailErrCount++;
                        // As in addResult, a non-connection error leaves the connection count
                        // unchanged.
                        if (UploadRecords.isConnectFailedErrCode(result.errCode)) {
                            continuousConnectErrCount++;
                        }
                        index++;
                    }
                }
            }
        }

        /**
         * 返回 1 - 错误率
         */
        public float getFailureRate() {
            // For example, 3 errors among 10 results gives 0.7. An empty list gives 1.0, so a
            // record with no results never counts as mostly failing.
            if (uploadResults != null && uploadResults.size() > 0) {
                return 1.0f - errCount / (float) uploadResults.size();
            }
            return 1.0f;
        }

        /**
         * 判断是否超过了配置时间的连续上传失败次数
         */
        public ExceptionReason checkExceptionReason() {
            // The connection streak is checked first, so a run long enough to reach both limits
            // reports CONNECT_EXCEPTION.
            int tolerableConnectFailCount = UploadConfig.getTolerableConnectFailCount();
            int tolerableUploadFailCount = UploadConfig.getTolerableUploadFailCount();
            int tolerableTimeInMillis = UploadConfig.getTolerableTimeInMillis();
            long invalidTimeStamp = System.currentTimeMillis() - tolerableTimeInMillis;
            removeExpiredResults(invalidTimeStamp, tolerableUploadFailCount);
            AppLogger.getInstance().log("debug", TAG, "UploadRecords", "maybeExistException", "\ntolerableContinuousConnectFailCount:" + tolerableConnectFailCount
                    + "tolerableContinuousUploadFailCount:" + tolerableUploadFailCount
                    + "continuousConnectErrCount:" + continuousConnectErrCount
                    + "continuousUploadFailErrCount:" + continuousUploadFailErrCount, Thread.currentThread().getName());
            if (continuousConnectErrCount >= tolerableConnectFailCount) {
                return ExceptionReason.CONNECT_EXCEPTION;
            } else if (continuousUploadFailErrCount >= tolerableUploadFailCount) {
                return ExceptionReason.NETWORK_EXCEPTION;
            } else {
                return ExceptionReason.OK;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "UploadRecord{" +
                    "uploadResults=" + uploadResults +
                    ", errCount=" + errCount +
                    ", continuousConnectErrCount=" + continuousConnectErrCount +
                    ", continuousUploadFailErrCount=" + continuousUploadFailErrCount +
                    '}';
        }
    }

    /**
     * OK means neither streak reached its configured limit.
     */
    public enum ExceptionReason {
        OK,
        CONNECT_EXCEPTION,
        NETWORK_EXCEPTION
    }

    /**
     * timestamp is the wall-clock time from System.currentTimeMillis, in milliseconds, taken when
     * the result was added.
     */
    public static class UploadResult {
        public long timestamp;
        public int errCode;

        @NonNull
        @Override
        public String toString() {
            return "UploadResult{" +
                    "timestamp=" + timestamp +
                    ", errCode=" + errCode +
                    '}';
        }
    }
}
