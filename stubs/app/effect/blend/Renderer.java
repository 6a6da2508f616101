package app.effect.blend;

import com.dalveren.sz.math.SSZMatrix4;

import java.util.ArrayList;
import java.util.List;

import app.camera.FrameReleaser;
import app.camera.RenderSink;
import app.player2.PlayerCallback;
import app.render2.RenderTarget;
import geometry.transform.CameraConfig2;

/**
 * Stand-in for the camera publisher's renderer (the SDK's render engine, not in this tree and not
 * rebuilt): it draws nothing into the preview or the recording; each camera callback it gets as
 * the camera's render sink is handed on to the render sinks added to it, in order.
 */
public class Renderer implements RenderSink {

    /** The renderer's face-detection callback; this renderer detects nothing. */
    public interface RenderCallback {
    }

    private final List<RenderSink> sinks = new ArrayList<>();

    public Renderer(PlayerCallback callback, CameraConfig2 cameraTarget, RenderTarget previewTarget,
                    RenderTarget recordTarget) {
    }

    public void setRenderCallback(RenderCallback callback) {
    }

    public void addRenderSink(RenderSink sink) {
        sinks.add(sink);
    }

    @Override
    public void startPreview(int frameIndex, int imageWidth, int imageHeight, int outputWidth,
                             SSZMatrix4 orientedMatrix, int mirrorMode, long frameTime) {
        for (RenderSink sink : sinks) {
            sink.startPreview(frameIndex, imageWidth, imageHeight, outputWidth, orientedMatrix, mirrorMode, frameTime);
        }
    }

    @Override
    public void setMirror(boolean flipX, int frameWidth) {
        for (RenderSink sink : sinks) {
            sink.setMirror(flipX, frameWidth);
        }
    }

    @Override
    public void processFrame(byte[] yuv, int frameHeight, int frameFormat, int frameDuration, int effectId,
                             long effectStartTime, FrameReleaser frameReleaser) {
        for (RenderSink sink : sinks) {
            sink.processFrame(yuv, frameHeight, frameFormat, frameDuration, effectId, effectStartTime, frameReleaser);
        }
    }

    @Override
    public void stopPreview() {
        for (RenderSink sink : sinks) {
            sink.stopPreview();
        }
    }
}
