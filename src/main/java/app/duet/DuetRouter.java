/*
 * Opens the duet recording screen for a media job after checking that the job's duet video can be
 * used. jumpToMediaPage drives the flow: checkDuetAccessible validates the config and, through
 * readDuetVideoInfo, fills the static duetDuration and duetMedia. applyDuetConfig then caps the
 * camera durations at duetDuration, so it must run after the check. These static fields are shared
 * across calls and are not tied to any job. Preparation runs as a background task while the
 * activity starts, and ClickThrottle is switched off once the page has been launched.
 */
package app.duet;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaDuetConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity;

import task.TaskExecutor2;

import java.io.File;
import java.io.IOException;

import app.files.FileUtils;
import app.files.StringUtils;

import app.ids3.BusinessFeaturesUtils;

import recording.CodecUtils;
import app.lowres.MediaCompressUtil;
import app.sysalia.function.HumanDetectKit;
import function.manager.SSZFunctionManager;
import app.log3.MediaLog;

import app.aldato.FunctionConfig;
import app.ui2.ClickThrottle;

/**
 * duet(合拍)路由跳转
 */
public class DuetRouter {

    public static void jumpToMediaPage(Activity activity, String jobId) {
        // When the throttle is off the call only logs. It is switched off at the end of a
        // successful launch, so repeat calls are ignored until something enables it again.
        if (ClickThrottle.isEnabled()) {
            SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(jobId);
            MediaLog.logInfo("SSZMediaDuetRouter", "jumpToMediaPage: can open job, jobId = " + jobId + " job != null? " + (mediaJob != null));
            if (mediaJob != null) {
                SSZMediaGlobalConfig globalConfig = mediaJob.getGlobalConfig();

                // 检查合拍功能是否可用
                int checkFailCode = checkDuetAccessible(globalConfig);
                // Any non-zero code goes to the job's failure handler. No activity is started and
                // the config is left unmodified.
                if (checkFailCode != 0) {
                    MediaLog.logDebug("SSZMediaDuetRouter", "duet state = fail , jumpToMediaPage faile");
                    mediaJob.mediaOpenDuetFail(activity, checkFailCode);
                    return;
                }
                // 应用配置
                applyDuetConfig(globalConfig);

                // 重置内部变量
                duetDuration = 0;
                // The duration caps in applyDuetConfig have already used duetDuration, so clearing
                // both fields here only affects later readers. HumanDetectKit state is released
                // before the new page opens.
                duetMedia = null;
                HumanDetectKit.releaseAll();

                // 合拍预加载
                TaskExecutor2.callInBackground(DuetRouter::startDuetPrepare);

                // 进合拍
                Intent intent = new Intent(activity, SSZMediaActivity.class);
                // The global config, already changed by applyDuetConfig, is passed to the activity
                // as a parcelable extra.
                Bundle bundle = new Bundle();
                bundle.putParcelable("global_config", globalConfig);
                bundle.putInt("enter_mode", 1);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                // 开始设置状态
                ClickThrottle.setEnabled(false);
                MediaLog.logInfo("SSZMediaDuetRouter", "jumpToMediaPage : open SysaLia success");
            }
        } else {
            MediaLog.logInfo("SSZMediaDuetRouter", "jumpToMediaPage: cannot open job, jobId = " + jobId);
        }
    }

    /**
     * Body of the background task: it puts the function ids from SSZFunctionManager into a
     * FunctionConfig and starts preparation. It returns null only so that it fits the callable
     * shape.
     */
    public static Object startDuetPrepare() throws Exception {
        FunctionConfig config = new FunctionConfig();
        config.addFunIds(SSZFunctionManager.instance.getFunctionIds());
        SSZMediaManager.getInstance().startPrepare(config);
        return null;
    }

    // 应用配置
    public static void applyDuetConfig(SSZMediaGlobalConfig globalConfig) {
        // camera
        SSZMediaCameraConfig cameraConfig = globalConfig.getCameraConfig();
        if (cameraConfig != null) {
            cameraConfig.setCameraType(2);
            cameraConfig.setCameraSelectedMode(1);
        }
        globalConfig.getGeneralConfig().setIntegrationType(1);
        if (globalConfig.getMusicConfig() != null) {
            // The same-music preset and the magic model's music id are cleared; each step is
            // skipped when its parent config is null.
            globalConfig.getMusicConfig().setSameMusicConfig(null);
        }
        if (globalConfig.getMagicConfig() != null && globalConfig.getMagicConfig().getMagicModel() != null) {
            globalConfig.getMagicConfig().getMagicModel().setMusicId("");
        }
        // checkParams runs before the caps below, which read getCameraConfig() directly. With min
        // 3000, max 60000 and duetDuration 15000, min stays 3000 and max becomes 15000; with
        // duetDuration 0, any non-negative limit becomes 0.
        globalConfig.checkParams();
        // duet 对duration做最小值处理
        globalConfig.getCameraConfig().setMinDuration(Math.min(globalConfig.getCameraConfig().getMinDuration(), duetDuration));
        globalConfig.getCameraConfig().setMaxDuration(Math.min(globalConfig.getCameraConfig().getMaxDuration(), duetDuration));
        // duet 强制转为多视频
        globalConfig.getMultipleVideoConfig().setSupportMultipleVideo(true);
    }

    // 检查合拍是否可用，0 表示可用，否则返回失败码
    public static int checkDuetAccessible(SSZMediaGlobalConfig globalConfig) {
        // Checks run in a fixed order and the first failure wins: feature toggle 301, empty video
        // id 302, empty path 303, missing or unrecognised file 304, aspect ratio or size limit
        // 104, shorter than one second 305, multiple video disabled 306.
        SSZMediaDuetConfig duetConfig = globalConfig.getDuetConfig();
        MediaLog.logDebug("SSZMediaDuetRouter", "duet id = " + duetConfig.getVideoId());
        MediaLog.logDebug("SSZMediaDuetRouter", "duet video path = " + duetConfig.getDuetVideoPath());
        if (!BusinessFeaturesUtils.isDuetEnabled()) {
            MediaLog.logDebug("SSZMediaDuetRouter", "duet inaccessible - feature toggle close");
            return 301;
        }
        if (StringUtils.isEmpty(duetConfig.getVideoId())) {
            MediaLog.logDebug("SSZMediaDuetRouter", "duet inaccessible - duet id illegal");
            return 302;
        }
        if (StringUtils.isEmpty(duetConfig.getDuetVideoPath())) {
            MediaLog.logDebug("SSZMediaDuetRouter", "duet inaccessible - duet video path illegal");
            return 303;
        }
        // readDuetVideoInfo is reached only when the file exists and checkMediaFile returns 1. It
        // writes the static fields even if a later check fails.
        if (new File(duetConfig.getDuetVideoPath()).exists() && CodecUtils.checkMediaFile(duetConfig.getDuetVideoPath()) == 1) {
            readDuetVideoInfo(duetConfig.getDuetVideoPath());
            // A video max size of zero or less turns the size limit off; otherwise a 60 MB file
            // against a limit of 50 returns 104.
            if (!MediaCompressUtil.isAspectRatioOutOfRange(duetMedia, globalConfig.getJobId()) && (globalConfig.getAlbumConfig().getVideoMaxSize() <= 0
                    || FileUtils.getFileSizeMb(duetConfig.getDuetVideoPath()) <= globalConfig.getAlbumConfig().getVideoMaxSize())) {
                // Duration is in milliseconds, so an 800 ms clip returns 305.
                if (duetDuration < 1000L) {
                    MediaLog.logDebug("SSZMediaDuetRouter", "duet inaccessible - duet video duration = " + duetDuration);
                    MediaLog.logDebug("SSZMediaDuetRouter", "duet inaccessible - duet videoMinTime = 1000");
                    return 305;
                }
                if (!BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(globalConfig.getJobId())) {
                    MediaLog.logDebug("SSZMediaDuetRouter", "duet inaccessible - not support multi");
                    return 306;
                }
                MediaLog.logDebug("SSZMediaDuetRouter", "duet accessible!");
                return 0;
            }
            return 104;
        }
        MediaLog.logDebug("SSZMediaDuetRouter",
                "duet inaccessible - duet video illegal - may inexistence || not video || not support format ");
        return 304;
    }

    /**
     * Fills duetDuration and duetMedia from file metadata; missing or non-numeric values become 0.
     * If setDataSource throws, duetDuration keeps its previous value and duetMedia is still built
     * with width and height 0.
     */
    public static void readDuetVideoInfo(String path) {
        MediaMetadataRetriever retriever = null;
        int width = 0;
        int height = 0;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duetDuration = StringUtils.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            width = StringUtils.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            height = StringUtils.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
        } catch (Exception ex) {
            MediaLog.logInfo("SSZMediaDuetRouter", "setVideoMessage  ex = " + ex.getMessage());
        } finally {
            // Once created, the retriever is released whether or not extraction succeeded.
            if (null != retriever) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        duetMedia = new SSZLocalMedia(path, duetDuration, 2, "video", width, height);
    }

    /**
     * Static results of the last readDuetVideoInfo call, read by the aspect-ratio check and by
     * applyDuetConfig.
     */
    public static SSZLocalMedia duetMedia;
    public static int duetDuration;

}
