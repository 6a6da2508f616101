/*
 * Reads the finished frame back into CPU memory for requests marked flipped. remove scales the
 * input texture into an RGBA framebuffer of the flags size, then draws that through GlTransform
 * into a smaller framebuffer bound to a graphic buffer. It reads those pixels into one of two
 * alternating direct buffers and hands the result on as request.buffer together with
 * flags.frameIndex. The first read after construction or flush uses glReadPixels; later reads use
 * the graphic buffer when it reports it is available.
 */
package app.beauty.mmc;

import android.content.Context;
import android.opengl.GLES20;

import app.effect.blend.TextureDrawer;
import config.AudioFlags;
import audio.player.GlFramebuffer;
import audio.player.GlTransform;
import app.log3.MediaLog;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;

import com.dalveren.sz.sysalia.mediagraphicbuffer.SSZMediaGraphicBuffer;

import java.nio.ByteBuffer;

/**
 * 读取纹理像素
 */
public class ReadbackFilter implements RenderQueue {

    public TextureDrawer drawer = new TextureDrawer(false);
    public GlTransform transform = new GlTransform(0, -1);
    public GlFramebuffer framebuffer; //读取图片的frameBuffer
    public GlFramebuffer yuvFramebuffer;

    public boolean useSecondBuffer = false;
    public ByteBuffer readBufferA;
    public ByteBuffer readBufferB;

    public final AudioFlags flags;
    public SSZMediaGraphicBuffer graphicBuffer;
    public boolean readbackReady = false;

    public ReadbackFilter(Context context, AudioFlags flags,PlayerCallback listener) {
        this.flags = flags;
    }

    @Override
    public void setParam(int key, Object value) {
    }

    @Override
    public void submit(RenderRequest request) {
        RenderRequestUtils.submitRequest(this,request);
    }

    @Override
    public void setMode(int segment) {
        RenderRequestUtils.applyMode(this,segment);
    }

    @Override
    public void remove(RenderRequest request) {
        // Requests without the flipped flag get no readback and leave request.buffer unchanged.
        if (!request.flipped) {
            return;
        }

        if (framebuffer == null) {
            framebuffer = new GlFramebuffer(GLES20.GL_RGBA);
        }
        framebuffer.setSize(flags.width, flags.height);

        framebuffer.bind();

        request.transformMatrix.idt();

        // Fits the source aspect into the surface about the centre. For a 720x1280 source on a
        // 1080x1080 surface, 0.5625 is less than 1.0, so x scales by 0.5625 and y stays 1.
        float sourceRatio = 1.0f * flags.width / flags.height;
        float surfaceRatio = 1.0f * request.stride / request.rotation;
        request.transformMatrix.translate(0.5f,0.5f,0f);
        if (sourceRatio > surfaceRatio) {
            request.transformMatrix.scale(1f,surfaceRatio / sourceRatio,1f);
        } else {
            request.transformMatrix.scale(sourceRatio / surfaceRatio,1f,1f);
        }
        request.transformMatrix.translate(-0.5f,-0.5f,0f);

        drawer.draw(request.modelMatrix, request.viewMatrix, request.transformMatrix, request.videoHeight);

        framebuffer.unbind();

        int index = framebuffer.getTextureId();
        // Each RGBA pixel holds four bytes, so width/4 gives flags.width bytes per row. With 3/2
        // of the rows, a 720x1280 frame becomes 180x1920, or 1,382,400 bytes, which is the byte
        // count of a 4:2:0 YUV frame.
        int width = flags.width / 4;
        int height = flags.height * 3 / 2;

        if (yuvFramebuffer == null) {
            yuvFramebuffer = new GlFramebuffer(GLES20.GL_RGBA);
        }
        yuvFramebuffer.setSize(width, height);

        if (graphicBuffer == null) {
            graphicBuffer = new SSZMediaGraphicBuffer();
        }
        graphicBuffer.setSize(width, height);

        yuvFramebuffer.prepare(false);
        graphicBuffer.bindTexture(yuvFramebuffer.getTextureId());

        int frameIndex = flags.frameIndex;
        transform.setSize(flags.width, flags.height);
        transform.setFrameIndex(frameIndex);
        transform.draw(index);

        // Both buffers are reallocated together whenever the needed length changes, so they always
        // share one capacity.
        ensureReadBuffers(width * height * 4);

        ByteBuffer readBuffer;
        if (useSecondBuffer) {
            readBuffer = readBufferB;
        } else {
            readBuffer = readBufferA;
        }
        readBuffer.clear();

        // readbackReady is false on the first frame and after flush, so that frame reads with
        // glReadPixels before yuvFramebuffer.unbind. Later frames use realPixel only if the
        // graphic buffer reports it is available.
        if (graphicBuffer.isAvaiable() && readbackReady) {
            graphicBuffer.realPixel(readBuffer, 0);
        } else {
            readbackReady = true; // 首次直接读取像素
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
        }

        // Alternating means the buffer handed out in request.buffer for this frame is not the one
        // written on the next frame.
        useSecondBuffer = !useSecondBuffer;
        yuvFramebuffer.unbind();

        request.buffer = readBuffer;
        request.frameIndex = frameIndex;
    }

    @Override
    public void flush() {
        // Forces the next readback to use glReadPixels again.
        readbackReady = false;
    }

    @Override
    public void release() {
        if (framebuffer != null) {
            framebuffer.release();
            framebuffer = null;
        }

        if (yuvFramebuffer != null) {
            yuvFramebuffer.release();
            yuvFramebuffer = null;
        }

        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        if (graphicBuffer != null) {
            graphicBuffer.release();
            graphicBuffer = null;
        }

        if (transform != null) {
            transform.release();
            transform = null;
        }
    }

    public final void ensureReadBuffers(int lenght) {
        if (readBufferA == null || readBufferA.capacity() != lenght) {
            MediaLog.logNotice("GPUImageFilter", " initGLReadBuffer  length " + lenght);
            readBufferA = ByteBuffer.allocateDirect(lenght);
            readBufferB = ByteBuffer.allocateDirect(lenght);
        }
    }
}
