/*
 * Derives encoding and push-stream settings for the publisher from the device score and the global
 * media config. createPushClient builds a MediaPublisher, points its logs at a per-job directory
 * and then applies the MediaConfig from buildPushConfig. Thread count and video bitrate both
 * switch on the same device-score threshold of 580, so a device at 580 or above gets 2 threads and
 * 5000 instead of 1 and 4000. Camera facing comes from shouldUseFrontCamera, where a magic
 * effect's camera requirement outranks the camera config.
 */
package app.lowres;

import android.content.Context;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import app.files.DeviceInfo;
import app.files.RenderConfig;
import app.ids3.MediaPathUtil;
import app.magic3.MagicEffectUtilKt;
import config.MediaConfig;
import media.publisher.MediaPublisher;

public class MediaConfigs {

    /**
     * 编码线程数
     */
    public static int getEncodeThreads() {
        // The threshold is inclusive: a score of 580 yields 2 threads, 579 yields 1.
        if (DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().getApplicationContext()) >= 580) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取视频目标输出码率
     *
     * @return 结果
     */
    public static int getVideoBitrate() {
        // Uses the same inclusive 580 threshold as getEncodeThreads, so the two settings move
        // together for a given device.
        if (DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().getApplicationContext()) >= 580) {
            return 5000;
        }
        return 4000;
    }

    /**
     * 获取视频目标输出宽度
     *
     * @return 结果
     */
    public static int getTargetWidth() {
        return 1280;
    }

    /**
     * 获取视频目标输出高度
     *
     * @return 结果
     */
    public static int getTargetHeight() {
        return 720;
    }


    /**
     * 创建推流对象（填写配置、设置日志路径）
     *
     * @param context 运行上下文
     * @param jobId cache路径分离使用
     * @return 推流对象
     */
    public static MediaPublisher createPushClient(Context context, String jobId, SSZMediaGlobalConfig config, boolean isHighPerformance) {
        MediaPublisher mediaPublisher = new MediaPublisher(context);
        // Putting jobId into the path keeps the logs of different jobs in separate directories.
        String logDirPath = MediaPathUtil.getDirPath(context, jobId) + "/SSZVideoPush/log";
        mediaPublisher.onMessage(logDirPath);
        mediaPublisher.setConfig(buildPushConfig(config, isHighPerformance));
        return mediaPublisher;
    }

    /**
     * 推流参数配置项
     *
     * @param isHighPerformance 是否开启高清策略
     * @return 结果
     */
    public static MediaConfig buildPushConfig(SSZMediaGlobalConfig config, boolean isHighPerformance) {
        MediaConfig mediaConfig = new MediaConfig();
        // 是否开启高清模式（提高编码线程数）
        if (isHighPerformance) {
            // High-performance mode forces 2 threads even on a device scoring below 580, where
            // getEncodeThreads would give 1.
            mediaConfig.setEncodeThreadCount(2);
        } else {
            mediaConfig.setEncodeThreadCount(getEncodeThreads());
        }

        mediaConfig.setFrontCamera(shouldUseFrontCamera(config));
        // 使用对称网络穿透模式
        mediaConfig.setNatTraversalEnabled(true);
        // 是否开启录屏流采集
        mediaConfig.setScreenCaptureEnabled(true);
        // 视频码率
        mediaConfig.setVideoBitrate(getVideoBitrate());
        // 渲染模式（根据运行机型自适应）
        mediaConfig.setRenderMode(RenderConfig.getRenderMode());
        // 视频帧率
        mediaConfig.setVideoFrameRate(25);
        // 音频帧率
        mediaConfig.setAudioFrameRate(30);
        // 音频码率
        mediaConfig.setAudioBitrate(2);
        return mediaConfig;
    }

    /**
     * 决定是否使用前置摄像头，规则：
     * 1. 如果config为空，返回false
     * 2. 如果magicConfig的特效要求前置摄像头，返回true(前置)
     * 3. 如果magicConfig的特效要求后置摄像头，返回false(后置)
     * 4. 如果设置了cameraConfig且cameraFacing为1，返回true(前置)
     * 5. 否则默认为后置，false
     * @param config 全局配置
     * @return 是否用前置摄像头
     */
    public static boolean shouldUseFrontCamera(SSZMediaGlobalConfig config) {
        // A null config means the back camera.
        if (config == null) return false;
        SSZMediaMagicConfig mediaMagicConfig = config.getMagicConfig();
        if (mediaMagicConfig != null) {
            SSZMediaMagicModel magicModel = mediaMagicConfig.getMagicModel();
            if (magicModel != null) {
                SSZMediaMagicEffectEntity magicEffectEntity = new SSZMediaMagicEffectEntity(magicModel);
                // An effect that demands a camera decides at once; an effect that demands neither
                // falls through to the camera config below.
                if (MagicEffectUtilKt.isUseFrontCamera(magicEffectEntity)) {
                    // front
                    return true;
                } else if (MagicEffectUtilKt.isUseBackCamera(magicEffectEntity)) {
                    // back
                    return false;
                }
            }
        }
        SSZMediaCameraConfig mediaCameraConfig = config.getCameraConfig();
        if (mediaCameraConfig != null) {
            // Only a facing value of 1 selects the front camera; any other value means back.
            return mediaCameraConfig.getCameraFacing() == 1;
        }
        // default back
        return false;
    }
}
