package app.beauty.mmc;

import android.content.Context;
import android.opengl.GLES20;

import config.AudioFlags;
import app.effect.blend.RenderPipeline2;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;

/**
 * Presents the pipeline texture in request.videoHeight on the output surface. It draws through
 * RenderPipeline2 with stride and rotation as the source size and the surface size as the target.
 */
public class ViewportRenderer implements RenderQueue
{

    public RenderPipeline2 shader = new RenderPipeline2();

    public ViewportRenderer(Context context, AudioFlags flags, PlayerCallback callback)
    {

    }

    @Override
    public void remove(RenderRequest request)
    {
        // Framebuffer 0 is the default target, so this draw goes to the surface rather than to a
        // pipeline framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, request.surfaceWidth, request.surfaceHeight);
        shader.renderFrame(request.videoHeight, request.stride, request.rotation, null, 10, request.surfaceWidth, request.surfaceHeight);
    }

    @Override
    public void release()
    {
        if (shader != null) {
            shader.release();
            shader = null;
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
