/*
 * Validates a job's stitch video and, if it passes, opens the trim page for it. openTrimPage
 * fetches the job, forces fixed trim defaults through applyTrimDefaults, then asks
 * checkStitchAccess for a result code; a nonzero code goes to the job's failure handler. Once the
 * file checks pass, checkStitchAccess calls readVideoMetadata, which fills the static localMedia
 * and trimDuration. openTrimPage copies localMedia into the entrance bean and then clears both, so
 * these two fields carry data between the steps of one open.
 */
package app.stitch;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import app.featureflags.FeatureFlags;
import app.files.FileUtils;
import app.files.StringUtils;
import app.ids.DrawableRes2;
import app.log3.MediaLog;
import app.lowres.MediaCompressUtil;
import app.lowres.TrimLauncher;
import app.aldato.FunctionConfig;
import app.sysalia.function.HumanDetectKit;
import app.task.TaskExecutor2;
import app.ui2.ClickThrottle;
import function.manager.SSZFunctionManager;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaStitchConfig;
import com.dalveren.sz.sysalia.data.SSZTrimEntranceBean;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;

import java.io.File;
import java.io.IOException;

/**
 * 拼接裁切页路由跳转类
 */
public class StitchRouter {

    private static final String TAG = "SSZStitchRouter";
    /**
     * Written by readVideoMetadata and read by openTrimPage after a passing check; it is static,
     * so every caller shares it.
     */
    public static SSZLocalMedia localMedia;
    /**
     * Duration in milliseconds from the video metadata; 0 when it is unread or unreadable, which
     * makes checkStitchAccess return 204.
     */
    public static int trimDuration;

    /**
     * 开始裁切页逻辑进入点
     */
    public static void openTrimPage(final Activity activity, String jobId) {
        // While ClickThrottle reports disabled, the open is skipped with only a log line; it is
        // disabled below after a successful launch.
        if (ClickThrottle.isEnabled()) {
            SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(jobId);

            MediaLog.logInfo(TAG, "openTrimPageWithJobID: can open job, jobId = " + jobId
                    + " job != null? " + (mediaJob != null));

            // An unknown jobId stops here with no failure callback, since there is no job to
            // report to.
            if (mediaJob != null) {
                SSZMediaStitchConfig stitchConfig = mediaJob.getGlobalConfig().getStitchConfig();

                applyTrimDefaults(mediaJob.getGlobalConfig());

                // Besides the code, this fills localMedia and trimDuration once the file checks
                // pass, and the bean below relies on that.
                int checkResult = checkStitchAccess(mediaJob.getGlobalConfig(), stitchConfig);
                if (checkResult != 0) {
                    MediaLog.logDebug(TAG, "stitch state = fail , jumpToTrimmerPage faile");
                    mediaJob.mediaOpenStitchFail(activity, checkResult);
                } else {
                    SSZTrimEntranceBean trimEntranceBean = new SSZTrimEntranceBean();
                    trimEntranceBean.stitchVideoId = stitchConfig.getStitchId();
                    trimEntranceBean.minDuration = stitchConfig.getStitchTrimMinTime();
                    trimEntranceBean.maxDuration = stitchConfig.getStitchTrimMaxTime();
                    trimEntranceBean.trimDefaultTime = stitchConfig.getStitchTrimDefaultTime();
                    trimEntranceBean.localMedia = localMedia;
                    trimEntranceBean.fromSource = 4;
                    trimEntranceBean.trackFromSource = 50;
                    trimEntranceBean.jobId = mediaJob.getJobId();
                    trimEntranceBean.leftResId = DrawableRes2.trimLeftIcon;
                    // Both fields are cleared after copying, so the next open starts from unset
                    // values rather than this video's.
                    localMedia = null;
                    trimDuration = 0;

                    HumanDetectKit.releaseAll();
                    TaskExecutor2.runInBackground(() -> startPrepare2());

                    // Only the success path disables the throttle; failure paths leave it
                    // unchanged.
                    ClickThrottle.setEnabled(false);
                    TrimLauncher.startTrimmerWithBean(activity, trimEntranceBean);
                }
            }
        } else {
            MediaLog.logInfo(TAG, "openTrimPageWithJobID: cannot open job, jobId = " + jobId);
        }
    }

    /**
     * Forces the camera and integration settings and clears the selected same-music config and the
     * magic model's music id. checkParams runs at most once per job because of the job's flag, and
     * not at all when the job id is unknown.
     */
    public static void applyTrimDefaults(SSZMediaGlobalConfig config) {
        SSZMediaCameraConfig cameraConfig = config.getCameraConfig();
        if (cameraConfig != null) {
            cameraConfig.setCameraType(2);
            cameraConfig.setVideoMode(1);
            cameraConfig.setCameraSelectedMode(1);
        }

        config.getGeneralConfig().setIntegrationType(1);

        // 写死值  不会有音乐选中
        if (config.getMusicConfig() != null) {
            config.getMusicConfig().setSameMusicConfig(null);
        }
        if (config.getMagicConfig() != null && config.getMagicConfig().getMagicModel() != null) {
            config.getMagicConfig().getMagicModel().setMusicId("");
        }

        SSZMediaJob job = SSZMediaManager.getInstance().getJob(config.getJobId());
        if (job != null && !job.isHasCheckConfigParams()) {
            config.checkParams();
            job.setHasCheckConfigParams(true);
        }

    }

    /**
     * Returns 0 if the video may be trimmed, otherwise the first failing code in this order:
     * feature off 101, empty id 102, empty path 103, then 104 for a missing file, a file type
     * other than 1, a rejected aspect ratio, or a size over a positive album limit, and 204 for a
     * duration under 1000 ms.
     */
    public static int checkStitchAccess(SSZMediaGlobalConfig config, SSZMediaStitchConfig stitchConfig) {
        MediaLog.logDebug(TAG, "stitch id = " + stitchConfig.getStitchId());
        MediaLog.logDebug(TAG, "stitch video path = " + stitchConfig.getStitchVideoPath());
        if (!FeatureFlags.isStitchEnabled()) {
            MediaLog.logDebug(TAG, "stitch inaccessible - feature toggle close");
            return 101;
        } else if (StringUtils.isEmpty(stitchConfig.getStitchId())) {
            MediaLog.logDebug(TAG, "stitch inaccessible - stitch id illegal");
            return 102;
        } else if (StringUtils.isEmpty(stitchConfig.getStitchVideoPath())) {
            MediaLog.logDebug(TAG, "stitch inaccessible - stitch video path illegal");
            return 103;
        } else if (!new File(stitchConfig.getStitchVideoPath()).exists() || MediaCompressUtil.getFileType(stitchConfig.getStitchVideoPath()) != 1) {
            MediaLog.logDebug(TAG, "stitch inaccessible - stitch video illegal - may inexistence || not video || not support format ");
            return 104;
        } else {
            readVideoMetadata(stitchConfig.getStitchVideoPath());
            if (MediaCompressUtil.isAspectRatioOutOfRange(localMedia, config.getJobId())) {
                return 104;
            } else if (config.getAlbumConfig().getVideoMaxSize() > 0 && FileUtils.getFileSizeMb(stitchConfig.getStitchVideoPath()) > config.getAlbumConfig().getVideoMaxSize()) {
                return 104;
            } else if (trimDuration < 1000) {
                MediaLog.logDebug(TAG, "stitch inaccessible - stitch video duration = " + trimDuration);
                MediaLog.logDebug(TAG, "stitch inaccessible - stitch videoMinTime = " + 1000);
                return 204;
            } else {
                MediaLog.logDebug(TAG, "stitch accessible!");
                return 0;
            }
        }
    }

    /**
     * Reads duration, width and height with MediaMetadataRetriever, where duration is in
     * milliseconds. On an exception it logs, keeps the values read so far and leaves the rest at
     * 0. localMedia is still built afterwards, so it is non-null on return.
     */
    public static void readVideoMetadata(String path) {
        int width = 0;
        int height = 0;
        // Reset first so that a failed read does not keep the previous video's duration.
        trimDuration = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            trimDuration = StringUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = StringUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = StringUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {
            MediaLog.logInfo(TAG, "goto trim page ex = " + ex.getMessage());
        } finally {
            // release is declared to throw IOException, so it gets its own catch and a cleanup
            // error does not escape.
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        localMedia = new SSZLocalMedia(path, trimDuration, 2, "video", width, height);
    }

    /**
     * Collects function ids from SSZFunctionManager and asks SSZMediaManager to prepare them;
     * openTrimPage runs it in the background. The null return only fills the value-returning task
     * shape.
     */
    public static Object startPrepare2() throws Exception {
        FunctionConfig config = new FunctionConfig();
        config.addFunIds(SSZFunctionManager.instance.getFunctionIds());
        SSZMediaManager.getInstance().startPrepare(config);
        return null;
    }

}
