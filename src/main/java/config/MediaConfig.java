package config;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * The camera publisher's settings: which camera it opens (front or back, the legacy Camera1 API)
 * at what capture size and frame rate, and the audio and video encode configs that the setters
 * fill. Defaults: a 1280x720 capture; H.264 at 720x1280 (the 9:16 output), baseline profile,
 * level 3.1, a key frame every two seconds; AAC at 44.1 kHz, mono, 16-bit, 64 kbit/s.
 */
public class MediaConfig {
    private final AudioConfig audioConfig = new AudioConfig(44100, 1, 2);
    private final AudioFlags encodeConfig = new AudioFlags();
    private final int width = 1280;
    private final int height = 720;
    private final boolean legacyCamera = false;
    private boolean frontCamera;
    private int encodeThreadCount = 1;
    private boolean natTraversalEnabled;
    private boolean screenCaptureEnabled;
    private int audioFrameRate;
    private int audioBitrate;

    public MediaConfig() {
        audioConfig.bitRate = 64000;
        encodeConfig.mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        encodeConfig.width = 720;
        encodeConfig.height = 1280;
        encodeConfig.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        encodeConfig.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        setVideoFrameRate(30);
        setVideoBitrate(4000);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The camera's frame rate, the encoder's. */
    public int getFrameRate() {
        return encodeConfig.frameRate;
    }

    public boolean isLegacyCamera() {
        return legacyCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public AudioFlags getEncodeConfig() {
        return encodeConfig;
    }

    public void setEncodeThreadCount(int encodeThreadCount) {
        this.encodeThreadCount = encodeThreadCount;
    }

    public void setNatTraversalEnabled(boolean natTraversalEnabled) {
        this.natTraversalEnabled = natTraversalEnabled;
    }

    public void setScreenCaptureEnabled(boolean screenCaptureEnabled) {
        this.screenCaptureEnabled = screenCaptureEnabled;
    }

    /** In kbit/s. */
    public void setVideoBitrate(int kbps) {
        encodeConfig.bitrate = kbps * 1000;
    }

    /** 1 is H.264 baseline, 2 main (the values of RenderConfig.getRenderMode). */
    public void setRenderMode(int renderMode) {
        encodeConfig.profile = renderMode == 2
                ? MediaCodecInfo.CodecProfileLevel.AVCProfileMain
                : MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
    }

    public void setVideoFrameRate(int frameRate) {
        encodeConfig.frameRate = frameRate;
        encodeConfig.gopLength = frameRate * 2;
    }

    public void setAudioFrameRate(int audioFrameRate) {
        this.audioFrameRate = audioFrameRate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }
}
