package geometry.transform;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

import egl.EglCore;

/**
 * The camera's preview target: a SurfaceTexture on an external (OES) texture made on the caller's
 * GL thread. Each new camera frame is latched into the texture and handed to the frame callback
 * with its transform and timestamp; the next one is handed on only after releaseFrame.
 * stopRendering hands on no more frames. A target made by create owns its GL context and texture,
 * and release frees them.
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
    private EglCore eglCore;

    public CameraConfig2(int oesTextureId) {
        this.oesTextureId = oesTextureId;
        this.surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * A target on a new OES texture, made in a GL context of its own (sharing config's context)
     * that is left current on the calling thread. The name and flag are not used: this target
     * keeps to the calling thread.
     */
    public static CameraConfig2 create(String name, EglCore.EglConfig config, boolean flag) {
        EglCore core = EglCore.create(config, EglCore.pbufferType);
        core.makeCurrent();
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        CameraConfig2 target = new CameraConfig2(texture[0]);
        target.eglCore = core;
        return target;
    }

    /** Stops the frames and frees the SurfaceTexture, and the texture and context that create made. */
    public void release() {
        stopRendering();
        surfaceTexture.release();
        if (eglCore != null) {
            GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
            eglCore.release();
            eglCore = null;
        }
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
