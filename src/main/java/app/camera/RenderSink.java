/*
 * Receives camera output in order: startPreview with frame geometry and an oriented matrix,
 * processFrame for each YUV buffer, then stopPreview.
 */
package app.camera;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * 用于控制render实时渲染或开关
 */
public interface RenderSink {
    void startPreview(int frameIndex, int imageWidth, int imageHeight, int outputWidth, SSZMatrix4 orientedMatrix, int mirrorMode, long frameTime);

    void setMirror(boolean flipX, int frameWidth);

    /**
     * Each frame comes with a FrameReleaser through which the byte buffer can be handed back.
     */
    void processFrame(byte[] yuv, int frameHeight, int frameFormat, int frameDuration, int effectId, long effectStartTime, FrameReleaser frameReleaser);

    void stopPreview();
}
