/*
 * Lets a caller cancel, open a camera by position, or configure one with audio flags and audio
 * config. Opening and configuring both report back through a StitchCameraCallback.
 */
package app.stitch;

import com.dalveren.sz.sysalia.stitch.StitchCameraData;

import config.AudioConfig;
import config.AudioFlags;

/**
 * @brief 摄像头控制接口
 */
public interface StitchCameraController {
    void cancel();

    void openCamera(StitchCameraData cameraData, String cameraPos, StitchCameraCallback cb);
    void configureCamera(StitchCameraData cameraData, AudioFlags audioFlags, AudioConfig audioConfig, StitchCameraCallback cb);
}
