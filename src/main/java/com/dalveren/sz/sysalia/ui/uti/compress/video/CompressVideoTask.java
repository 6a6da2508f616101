/*
 * Compresses one video, with a limit on how many run at once, and produces a cover image alongside
 * it. executeCompressVideoTask picks a random .mp4 output path, stores it as the request's label
 * and may assign an .aac path for the original audio before starting the task. execute takes a
 * permit from a shared two-permit semaphore and hands the request to VideoProcessHelper. Engine
 * callbacks forward progress to the SSZMediaJob registered for the source path and save a cover
 * from the first frame. The final code either finishes through handleComplete or goes to
 * uploadFail, which may retry, and results reach callback, which calls back on the main thread.
 */
package com.dalveren.sz.sysalia.ui.uti.compress.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import recording.CompressResult;

import app.lowres.VideoProcessHelper;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.SSZMediaExportProgressInfo;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.compress.Cancelable;

import app.compress.ProgressCallback;

import media.cover.CoverRequest;

import media.cover.ThumbnailCallback;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.ids3.CoverGenerator;

import app.ids3.MediaPathUtil;

import app.files.FileUtils;

import executor.TaskExecutor2;

import app.log3.MediaLog;

@Keep
public class CompressVideoTask implements Cancelable {
    private static final String TAG = "CompressVideoTask";
    /**
     * Counts retries already made; uploadFail allows only one, so this only goes from 0 to 1.
     */
    private int mRetryTime;
    /**
     * Path and time of the saved cover; an empty or null path with -1 means no cover yet, which
     * makes handleComplete extract one from the output video.
     */
    private String coverFilePath;
    private long coverTimestampMillis = -1;
    /**
     * Set by cancel and checked only when an attempt is about to start, so it blocks the first run
     * or a retry but does not stop a running engine by itself.
     */
    private boolean isCancel;
    private final Context mContext;
    private final ProgressCallback mCallback;
    private long startTime;
    /**
     * Handle to the running engine job, kept so cancel can stop it; null until the first attempt
     * starts.
     */
    private CompressResult videoProcessor;
    private final CoverRequest videoCompressParams;
    // Limits how many compressions run at the same time
    private static final Semaphore sem = new Semaphore(2);
    // Whether this task holds one of the permits, so that only a permit it took is given back
    private boolean hasPermit;

    public CompressVideoTask(Context context, CoverRequest coverRequest, ProgressCallback progressCallback) {
        this.mContext = context;
        this.videoCompressParams = coverRequest;
        this.mCallback = progressCallback;
    }

    private void compressVideoWithNewEngine() {
        MediaLog.logDebug(TAG, "compressVideoWithNewEngine");
        // The job is looked up once by source path; when none is registered, progress and
        // first-frame events are simply not forwarded.
        final SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(this.videoCompressParams.getPath());
        // The returned handle replaces any earlier one, so after a retry cancel targets the newest
        // engine run.
        this.videoProcessor = VideoProcessHelper.compressVideo(this.videoCompressParams, new ThumbnailCallback() {

            // Despite its name, this receives the final result code. 0 goes to handleComplete and
            // any other code goes to uploadFail. The permit, if this task holds one, is released
            // first, so a waiting task can start whatever the outcome.
            @Override // media.cover.ThumbnailCallback
            public void onError(int i) {
                MediaLog.logDebug("ROWAN", "compressVideoWithNewEngine - processComplete: code: " + i);
                CompressVideoTask.this.releasePermit();
                if (i == 0) {
                    CompressVideoTask.this.handleComplete();
                } else {
                    CompressVideoTask.this.uploadFail(i);
                }
            }

            @Override // media.cover.ThumbnailCallback
            public void onProgress(int i) {
                if (mediaJob != null) {
                    mediaJob.mediaDidReceiveEvent("event_export_progress", i);
                    // The label holds the output path set by executeCompressVideoTask; a null
                    // label is sent as an empty string.
                    String label = CompressVideoTask.this.videoCompressParams != null ? CompressVideoTask.this.videoCompressParams.getLabel() : null;
                    mediaJob.mediaDidReceiveEvent("event_export_progress_with_extra_info", new SSZMediaExportProgressInfo(i, label == null ? "" : label));
                }
            }

            @Override // media.cover.ThumbnailCallback
            public void onFrame(Bitmap bitmap, long timestampMillis) {
                String bitmapSize;
                StringBuilder sb = new StringBuilder();
                sb.append("compressVideoWithNewEngine - onTranscodeFirstFrame: bitmap = ");
                if (bitmap == null) {
                    bitmapSize = "null";
                } else {
                    bitmapSize = bitmap.getWidth() + "x" + bitmap.getHeight();
                }
                sb.append(bitmapSize);
                sb.append(" timestampMillis = ");
                sb.append(timestampMillis);
                MediaLog.logDebug("GenerateCover", sb.toString());
                // Stays false if an exception is thrown before the save returns, so the job is
                // then told the cover failed.
                boolean isSuccess = false;
                try {
                    String prdDirPath = MediaPathUtil.getPrdDirPath(CompressVideoTask.this.mContext, CompressVideoTask.this.videoCompressParams.getPath());
                    File file = new File(prdDirPath, UUID.randomUUID().toString().replace("-", "") + "_cover.jpg");
                    CompressVideoTask.this.coverFilePath = file.getPath();
                    CompressVideoTask.this.coverTimestampMillis = timestampMillis;
                    isSuccess = CoverGenerator.compressAndSaveCover(CompressVideoTask.this.mContext, bitmap, CompressVideoTask.this.coverFilePath, CompressVideoTask.this.videoCompressParams.getPath());
                    MediaLog.logDebug("GenerateCover", "compressVideoWithNewEngine - onTranscodeFirstFrame Frame isSuccess = " + isSuccess + " coverFilePath = " + CompressVideoTask.this.coverFilePath + " coverTimestampMillis = " + CompressVideoTask.this.coverTimestampMillis);
                    // Clearing the path and timestamp on a failed save makes handleComplete fall
                    // back to extracting a cover from the finished video.
                    if (!isSuccess) {
                        CompressVideoTask.this.coverFilePath = "";
                        CompressVideoTask.this.coverTimestampMillis = -1;
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("coverFile.exists() : ");
                    sb2.append(file.exists());
                    sb2.append(" ,coverFile.length() : ");
                    sb2.append(file.length());
                    MediaLog.logDebug(CompressVideoTask.TAG, sb2.toString());
                } catch (Exception e) {
                    MediaLog.logErrorWithThrowable("GenerateCover", "compressVideoWithNewEngine - onTranscodeFirstFrame: error: " + e.getMessage(), e);
                    CompressVideoTask.this.coverFilePath = "";
                    CompressVideoTask.this.coverTimestampMillis = -1;
                    e.printStackTrace();
                }
                // The job is told the outcome even when saving failed, with an empty path and a -1
                // timestamp in that case.
                if (mediaJob != null) {
                    mediaJob.mediaDidCompressFirstFrame(CompressVideoTask.this.videoCompressParams.getRotation(), isSuccess, CompressVideoTask.this.coverFilePath, CompressVideoTask.this.coverTimestampMillis);
                }
            }
        });
    }

    private void compressVideoWithOpenGL() {
        // A cancelled task neither takes a permit nor starts the engine; on a retry this also
        // means no final callback is sent.
        if (this.isCancel) {
            MediaLog.logInfo(TAG, "compressVideoWithOpenGL - call: cancel");
            return;
        }
        try {
            // Waits up to one minute for one of the two permits; if none frees in time the result
            // is false and compression still starts, just without a permit to give back. Example:
            // with two tasks running, a third blocks here until one of them gets its final code or
            // is cancelled.
            this.hasPermit = sem.tryAcquire(1L, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MediaLog.logInfo("media_sdk", "压缩视频: " + this.videoCompressParams.getLabel());
        compressVideoWithNewEngine();
    }

    public static CompressVideoTask executeCompressVideoTask(Context context, CoverRequest coverRequest, ProgressCallback progressCallback) {
        // Output goes to the directory returned for the source path, named by a random UUID with
        // its dashes removed plus .mp4.
        String prdDirPath = MediaPathUtil.getPrdDirPath(context, coverRequest.getPath());
        String path = new File(prdDirPath, UUID.randomUUID().toString().replace("-", "") + ".mp4").getPath();
        // The label doubles as the output path from here on: progress events, handleComplete and
        // the success callback all read it back.
        coverRequest.setLabel(path);
        StringBuilder sb = new StringBuilder();
        sb.append("executeCompressVideoTask: parentPath: ");
        sb.append(prdDirPath);
        sb.append(" outputPath: ");
        sb.append(path);
        MediaLog.logInfo(TAG, sb.toString());
        // An .aac path for the original audio is assigned when there is no music info or the music
        // is local; with other music no path is set.
        if (coverRequest.getEntity().getMusicInfo() == null || coverRequest.getEntity().getMusicInfo().isLocalMusic) {
            String aacPath = new File(prdDirPath, UUID.randomUUID().toString().replace("-", "") + ".aac").getPath();
            MediaEditBottomBarEntity entity = coverRequest.getEntity();
            StringBuilder entityLog = new StringBuilder("executeCompressVideoTask: entity != null? ");
            boolean hasEntity = entity != null;
            entityLog.append(hasEntity);
            entityLog.append(" musicInfo == null? ");
            entityLog.append(!hasEntity || entity.getMusicInfo() == null);
            entityLog.append(" isLocalMusic? ");
            entityLog.append(hasEntity && entity.getMusicInfo() != null && entity.getMusicInfo().isLocalMusic);
            entityLog.append(" aacPath: ");
            entityLog.append(aacPath);
            MediaLog.logInfo(TAG, entityLog.toString());
            coverRequest.getEntity().setOriginalVideoAudioPath(aacPath);
        }
        CompressVideoTask compressVideoTask = new CompressVideoTask(context, coverRequest, progressCallback);
        // execute runs on the calling thread and may block for up to a minute waiting for a permit
        // before the engine starts, so this returns only after that.
        compressVideoTask.execute();
        return compressVideoTask;
    }

    private synchronized void handleComplete() {
        // A cover saved from the first frame is used as is when its file still exists.
        if (!TextUtils.isEmpty(this.coverFilePath) && new File(this.coverFilePath).exists()) {
            callback(this.videoCompressParams.getLabel(), this.coverFilePath, this.coverTimestampMillis, 0);
            return;
        }
        // No cover was saved from the first frame, so extract one from the output video
        String prdDirPath = MediaPathUtil.getPrdDirPath(this.mContext, this.videoCompressParams.getPath());
        this.coverFilePath = new File(prdDirPath, UUID.randomUUID().toString().replace("-", "") + "_cover.jpg").getPath();
        String path = Uri.parse(FileUtils.toFileUri(this.videoCompressParams.getLabel())).getPath();
        Pair<Boolean, Long> coverResult = CoverGenerator.saveCoverToFile2(this.mContext, path, this.coverFilePath, this.videoCompressParams.getPath(), 0L, -1L);
        // The pair's second value becomes the cover timestamp even before the success flag is
        // checked.
        this.coverTimestampMillis = coverResult.second.longValue();
        if (!coverResult.first.booleanValue()) {
            // If extraction fails the output path is still reported, with no cover, a -1 timestamp
            // and code -1002.
            callback(this.videoCompressParams.getLabel(), null, -1L, -1002);
            return;
        }
        callback(this.videoCompressParams.getLabel(), this.coverFilePath, this.coverTimestampMillis, 0);
    }

    private void uploadFail(int i) {
        // Code -2 is reported at once and never retried.
        if (i == -2) {
            callback(null, null, -1L, i);
            return;
        }
        // Retry the compression once before reporting the failure
        int retryTime = this.mRetryTime;
        // Example: a first failure with code -5 sees mRetryTime 0, sets it to 1 and restarts; a
        // second failure sees 1 and reports -5 with null paths.
        if (retryTime < 1) {
            this.mRetryTime = retryTime + 1;
            compressVideoWithOpenGL();
        } else {
            callback(null, null, -1L, i);
        }
    }

    @Override // app.compress.Cancelable
    public void cancel() {
        // The flag is set first, so a retry started by the engine's failure code does not restart
        // compression.
        this.isCancel = true;
        CompressResult compressResult = this.videoProcessor;
        // Before the first attempt has started there is no handle, so only the flag is set and no
        // permit is touched.
        if (compressResult != null) {
            compressResult.cancel();
            releasePermit();
        }
    }

    /**
     * Synchronized around the check and clear of hasPermit, so when cancel and the final-code
     * callback both call this, the semaphore is released only once.
     */
    private synchronized void releasePermit() {
        if (this.hasPermit) {
            this.hasPermit = false;
            sem.release();
        }
    }

    public void execute() {
        // Taken here and used by callback to log the total duration, including permit waiting and
        // any retry.
        this.startTime = System.currentTimeMillis();
        MediaLog.logInfo("media_sdk", "压缩视频开始：" + this.videoCompressParams.getLabel());
        compressVideoWithOpenGL();
    }

    private void callback(final String outputPath, final String coverPath, final long timestampMillis, final int code) {
        MediaLog.logInfo("media_sdk", "压缩视频结束：" + outputPath + " , time=" + (System.currentTimeMillis() - this.startTime));
        // The callback always runs on the main thread: directly when already there, otherwise
        // posted through TaskExecutor2.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.mCallback.onProgress(this.videoCompressParams.getRotation(), outputPath, coverPath, timestampMillis, code);
        } else {
            TaskExecutor2.getInstance().runOnMainThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    CompressVideoTask.this.mCallback.onProgress(CompressVideoTask.this.videoCompressParams.getRotation(), outputPath, coverPath, timestampMillis, code);
                }
            });
        }
    }
}
