package geometry.transform;

import android.graphics.SurfaceTexture;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * The camera's preview target: a SurfaceTexture on an external (OES) texture made on the caller's
 * GL thread. Each new camera frame is latched into the texture and handed to the frame callback
 * with its transform and timestamp; the next one is handed on only after releaseFrame.
 * stopRendering hands on no more frames.
 */
public class CameraConfig2 implements SurfaceTexture.OnFrameAvailableListener {

    /** Receives each camera frame's texture. */
    public interface FrameCallback {
        void onFrame(int oesTextureId, SSZMatrix4 transformMatrix, long timestampNs);
    }

    private final int oesTextureId;
    private final SurfaceTexture surfaceTexture;
    private FrameCallback frameCallback;
    private boolean frameHeld;
    private boolean stopped;

    public CameraConfig2(int oesTextureId) {
        this.oesTextureId = oesTextureId;
        this.surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public synchronized void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
        this.stopped = false;
    }

    public synchronized void releaseFrame() {
        frameHeld = false;
    }

    public synchronized void stopRendering() {
        stopped = true;
        frameCallback = null;
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        if (stopped || frameCallback == null || frameHeld) {
            return;
        }
        texture.updateTexImage();
        SSZMatrix4 transform = new SSZMatrix4();
        texture.getTransformMatrix(transform.val);
        frameHeld = true;
        frameCallback.onFrame(oesTextureId, transform, texture.getTimestamp());
    }
}
