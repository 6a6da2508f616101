/*
 * Draws a type-11 overlay over the incoming pipeline texture. setParam type 1 builds the overlay
 * through applyRenderInfo, while null or another type releases it. In remove, while an overlay
 * exists, the input texture in request.videoHeight is copied into a framebuffer, the overlay is
 * rendered at the time since its first drawn frame, and the result replaces request.videoHeight.
 * Without an overlay, requests pass through unchanged. The constructor ignores its arguments.
 */
package app.beauty.mmc;

import android.content.Context;

import config.AudioFlags;
import app.camera.FrameReleaser;
import app.camera.RenderSink;
import app.camera.SessionDispatch;
import app.effect.blend.TextureDrawer;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;
import renderable.Texture;
import audio.player.GlFramebuffer;
import com.dalveren.sz.math.SSZMatrix4;
import renderinfo.MaskRenderInfo;
import renderinfo.RenderInfo;

public class OverlayRenderer implements RenderQueue, RenderSink {

    /**
     * previewWidth and previewHeight are taken from the last remove. applyRenderInfo builds the
     * overlay at this size, which is 0 before the first frame.
     */
    public int previewWidth;
    public int previewHeight;

    public Texture texture;
    /**
     * Microsecond time of the overlay's first drawn frame; 0 means not started. applyRenderInfo
     * resets it for each new overlay.
     */
    public long startTime = 0;

    public TextureDrawer frameBuffer = new TextureDrawer(false);

    public OverlayRenderer(Context context, AudioFlags audioFlags, PlayerCallback playerCallback) {
    }

    @Override
    public void setMode(int mode) {
        RenderRequestUtils.applyMode(this, mode);
    }

    @Override
    public void submit(RenderRequest request) {
        RenderRequestUtils.submitRequest(this, request);
    }

    @Override
    public void startPreview(int pictureSize, int width, int height, int fps, SSZMatrix4 matrix, int previewWidth, long previewHeight) {
        SessionDispatch.startSession(this, pictureSize, width, height, fps, matrix, previewWidth, previewHeight);
    }

    @Override
    public void setMirror(boolean focus, int pictureSize) {
        SessionDispatch.dispatchAutoFocus(this, focus, pictureSize);
    }

    @Override
    public void processFrame(byte[] data, int pictureSize, int width, int height, int fps, long matrix, FrameReleaser previewWidth) {
        SessionDispatch.dispatchFrame(this, data, pictureSize, width, height, fps, matrix, previewWidth);
    }

    @Override
    public void stopPreview() {
        SessionDispatch.stopSession(this);
    }

    @Override
    public void setParam(int type, Object param) {
        // Only type 1 is handled. Within it, param objects that are neither null nor a RenderInfo
        // are ignored.
        if (type == 1) {
            if (param == null) {
                releaseTexture();
            } else if (param instanceof RenderInfo) {
                final RenderInfo renderInfo = (RenderInfo) param;
                if (renderInfo.type == 11) {
                    applyRenderInfo((MaskRenderInfo) renderInfo.cast());
                } else {
                    releaseTexture();
                }
            }
        }
    }

    @Override
    public void remove(RenderRequest request) {
        previewWidth = request.stride;
        previewHeight = request.rotation;
        if (texture != null) {
            GlFramebuffer fb = request.lock.acquire(previewWidth, previewHeight, request.videoHeight);
            fb.bind();
            // Copies the input texture into the framebuffer first, so the overlay is drawn on top
            // of it.
            frameBuffer.draw(request.modelMatrix, request.viewMatrix, request.transformMatrix, request.videoHeight);
            if (startTime <= 0) {
                startTime = System.nanoTime() / 1000;
            }
            long pts = (System.nanoTime() / 1000) - startTime;
            // A negative render result ends the overlay, and later frames pass through.
            if (texture.render(pts) < 0) {
                texture.release();
                texture = null;
            }
            fb.unbind();
            request.videoHeight = request.lock.readTexture(fb);
        }
    }

    @Override
    public void flush() {
    }

    public final void applyRenderInfo(MaskRenderInfo maskRenderInfo) {
        // A null info is ignored without releasing the current overlay.
        if (maskRenderInfo == null) {
            return;
        }
        releaseTexture();
        startTime = 0;
        // A non-11 type here leaves no overlay, because the old one was already released.
        if (maskRenderInfo.type == 11) {
            texture = maskRenderInfo.buildRender(previewWidth, previewHeight);
        }
    }

    public final void releaseTexture() {
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    @Override
    public void release() {
        releaseTexture();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }
}
