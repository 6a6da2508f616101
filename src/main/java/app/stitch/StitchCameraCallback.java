/*
 * Receives camera data or an error message; StitchCameraController methods take it as their
 * callback.
 */
package app.stitch;

import com.dalveren.sz.sysalia.stitch.StitchCameraData;

/**
 * @brief 摄像头数据回调接口
 */
public interface StitchCameraCallback {
    void onCameraData(StitchCameraData data);
    void onError(String error);
}
