/*
 * Extracts a cover image for a video on a background task and reports the video URI, cover URI and
 * frame timestamp to a callback on the UI thread. A static single-permit semaphore is acquired in
 * the background step and released in the continuation, so cover jobs from all callers run one
 * after another. Before extraction it deletes any existing compressed cover. After a successful
 * extraction it fills in missing duration, dimensions and music duration on the edit info. The
 * shared instance lives in a holder's static field.
 */
package media.cover;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import aac.MediaFileUtils;
import app.compress.ProgressCallback;
import app.files.FileUtils;
import app.files.PathUtils;
import app.ids3.CoverGenerator;
import app.ids3.MediaPathUtil;
import app.log3.MediaLog;
import app.media.MediaUtils;
import app.media.edit.MediaEditInfo;

public class VideoCoverHelper {

    // Lets only one cover be generated at a time; released in the continuation.
    public static final Semaphore semaphore = new Semaphore(1);

    /**
     * The background step and the continuation both go through this, so both use the same permit.
     */
    public static Semaphore getSemaphore() {
        return semaphore;
    }


    public void generateCover(final Context context, final int position, final MediaEditInfo editInfo, final String jobId, ProgressCallback callback) {

        Task.callInBackground(new Callable<CoverResult>() {
            @Override
            public CoverResult call() throws Exception {
                MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: ready to acquire");
                try {
                    // Blocks until the continuation of any earlier cover job has released the
                    // permit.
                    getSemaphore().acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                String prdPath = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), jobId);

                // The cover gets a UUID with its dashes removed plus "_original.jpg", so repeated
                // runs for one job write to separate files in the job's directory.
                String coverPath = new File(prdPath, UUID.randomUUID().toString().replace("-", "") + "_original" + ".jpg").getPath();
                String videoPath = editInfo.getPath();
                String compressCoverPath = editInfo.getCompressCoverPath();


                MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: parentPath: " + prdPath +
                        " coverFilePath: " + coverPath + " outPath: " + videoPath
                        + " compressCoverPath: " + compressCoverPath);

                // A failed delete is only logged, and the extraction still runs.
                if (!TextUtils.isEmpty(editInfo.getCompressCoverPath())) {
                    File file = new File(PathUtils.stripFileScheme(editInfo.getCompressCoverPath()));
                    if (file.exists()) {
                        if (file.delete()) {
                            MediaLog.logDebug("VideoCoverHelper", "File delete Success.");
                        } else {
                            MediaLog.logDebug("VideoCoverHelper", "File delete Failed.");
                        }
                    }
                }

                // The path is turned into a file URI and parsed back, so uri.getPath() supplies
                // the path part handed to the extractor.
                String videoPathStr = FileUtils.toFileUri(videoPath);
                Uri uri = Uri.parse(videoPathStr);

                // startTime 0 and endTime -1 are passed unchanged when there are no trim
                // parameters. Otherwise the chosen left and right times are used.
                long startTime = 0;
                long endTime = -1;
                if (editInfo.getTrimVideoParams() != null) {
                    startTime = editInfo.getTrimVideoParams().getChooseLeftTime();
                    endTime = editInfo.getTrimVideoParams().getChooseRightTime();
                }
                MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: jobId: " + jobId + " startChooseTime: " + startTime + " videoPath: " + uri.getPath());
                Pair<Boolean, Long> resultPair = CoverGenerator.saveCoverToFile2(context, uri.getPath(), coverPath, jobId, startTime, endTime);
                boolean saveSuccess = resultPair.first;
                // On failure the result holds the raw video path (not a URI), an empty cover path
                // and timestamp -1, and the music duration step below is skipped.
                if (!saveSuccess) {
                    MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: fail to get cover: ");
                    return new CoverResult(videoPath, "", -1);
                } else {
                    // Read missing duration and size from the video file itself.
                    if (editInfo.getDuration() <= 0 || editInfo.getVideoWidth() <= 0 || editInfo.getVideoHeight() <= 0) {
                        MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: get cover successfully: duration: " + editInfo.getDuration() + " video width: " + editInfo.getVideoWidth() + " video height: " + editInfo.getVideoHeight());
                        MediaUtils.MediaInfo mediaInfo = MediaUtils.readMediaInfo(PathUtils.stripFileScheme(videoPath));
                        MediaLog.logDebug("VideoCoverHelper", "duration: " + (editInfo.getDuration() <= 0 ? editInfo.setDuration(mediaInfo.durationMs) : (int) editInfo.getDuration())
                                + " ,width: " + (editInfo.getVideoWidth() <= 0 ? editInfo.setVideoWidth(mediaInfo.width) : editInfo.getVideoWidth())
                                + " ,height: " + (editInfo.getVideoHeight() <= 0 ? editInfo.setVideoHeight(mediaInfo.height) : editInfo.getVideoHeight()));
                    } else {
                        MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: get cover successfully");
                    }

                }

                MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - call: durationMs: " +
                        (editInfo.getMusicInfo() == null ? "null music info" : editInfo.getMusicInfo().durationMs));
                // A music track whose duration is not positive gets one read from its file; the
                // long is narrowed to int.
                if (editInfo.getMusicInfo() != null && editInfo.getMusicInfo().durationMs <= 0) {
                    long duration = MediaFileUtils.getDurationMillis(editInfo.getMusicInfo().musicPath);
                    editInfo.getMusicInfo().durationMs = (int) duration;
                }

                // On success both paths are file URIs, and the timestamp is the second value of
                // the extractor's pair.
                return new CoverResult(FileUtils.toFileUri(videoPath), FileUtils.toFileUri(coverPath), resultPair.second);
            }
        }).continueWith(new Continuation<CoverResult, Void>() {
            @Override
            public Void then(Task<CoverResult> task) throws Exception {
                MediaLog.logInfo("VideoCoverHelper", "generateVideoCover - then: ready to save media");
                // A faulted task or a null result becomes the same fallback as a failed
                // extraction. This way the permit is released and the callback fires even when the
                // background step threw.
                CoverResult coverResult = task.isFaulted() || task.getResult() == null
                        ? new CoverResult(editInfo.getPath(), "", -1) : task.getResult();
                // The permit is released before the callback runs, so a slow or throwing callback
                // does not hold up the next cover job.
                getSemaphore().release();

                // Runs on the UI thread through UI_THREAD_EXECUTOR; the last argument is always 0.
                callback.onProgress(position, coverResult.videoPath,
                        coverResult.coverPath, coverResult.timestampMs, 0);

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    public static VideoCoverHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The instance is created when this holder class loads, and getInstance returns whatever this
     * static field holds.
     */
    public static class InstanceHolder {
        public static VideoCoverHelper instance = new VideoCoverHelper();

        public static VideoCoverHelper getInstance() {
            return instance;
        }
    }

    /**
     * coverPath is empty and timestampMs is -1 when no cover was produced.
     */
    public static class CoverResult {

        public final String videoPath;
        public final String coverPath;
        public final long timestampMs;

        public CoverResult(String videoPath, String coverPath, long timestampMs) {
            this.videoPath = videoPath;
            this.coverPath = coverPath;
            this.timestampMs = timestampMs;
        }
    }
}
