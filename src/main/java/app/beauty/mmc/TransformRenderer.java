package app.beauty.mmc;

import android.content.Context;

import config.AudioFlags;
import app.buffer.YuvRenderer;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;
import audio.player.GlFramebuffer;
import com.dalveren.sz.math.SSZVector3;
import media.mask.PingPongBuffer;

/**
 * Converts a frame whose request.videoWidth is 3 into a texture. request.data is drawn at the
 * source's raw size through the YuvRenderer into a PingPongBuffer framebuffer, rotated by
 * -request.format around Z. The resulting texture is published in request.videoHeight, videoWidth
 * is set to 10, and format and the matrices are reset, so later stages treat the image as an
 * upright texture. Requests with any other videoWidth pass through unchanged.
 */
public class TransformRenderer implements RenderQueue
{

    public YuvRenderer matrixProcessor = new YuvRenderer();
    public PingPongBuffer filterProcessor = new PingPongBuffer();

    public TransformRenderer(Context context, AudioFlags audioFlags, PlayerCallback playerCallback)
    {

    }

    @Override
    public void remove(RenderRequest request)
    {
        // After conversion videoWidth becomes 10, so a second pass over the same request skips
        // this block.
        if (request.videoWidth == 3) {
            GlFramebuffer fb = filterProcessor.acquire(request.stride, request.rotation);
            fb.bind();
            int rotation = request.format;
            request.modelMatrix.idt();
            request.viewMatrix.idt();
            request.viewMatrix.rotate(SSZVector3.Z, -rotation);
            matrixProcessor.draw(request.modelMatrix, request.viewMatrix, request.transformMatrix,
                    request.data, request.source.rawWidth, request.source.rawHeight);
            fb.unbind();
            // The framebuffer's texture id becomes the request's texture for the stages that
            // follow.
            request.videoHeight = filterProcessor.flipTexture();
            request.videoWidth = 10;
            request.transformMatrix.idt();
            request.viewMatrix.idt();
            request.format = 0;
        }
    }

    @Override
    public void release()
    {
        if (matrixProcessor != null) {
            matrixProcessor.release();
            matrixProcessor = null;
        }
        if (filterProcessor != null) {
            filterProcessor.releaseAll();
            filterProcessor = null;
        }
    }

    @Override
    public void setParam(int key, Object param)
    {

    }

    @Override
    public void submit(RenderRequest request)
    {
        RenderRequestUtils.submitRequest(this, request);
    }

    @Override
    public void setMode(int mode)
    {
        RenderRequestUtils.applyMode(this, mode);
    }

    @Override
    public void flush()
    {

    }
}
