/*
 * Segments people in video frames. Each input texture is copied into a ping-pong framebuffer, and
 * its pixels are read back and passed to a native segmenter on a worker thread. The resulting
 * alpha mask is uploaded and combined with the image by SimpleMaskRenderer into an output
 * framebuffer, which is returned as a GlTexture. With ping-pong off, the worker is awaited before
 * output so each frame gets its own mask; with it on, the wait happens at the start of the next
 * frame. maskBuffer, maskReadBuffer and humanLocation are shared by the GL thread and the worker,
 * and decodeFrame awaits pendingTask before touching them again.
 */
package media.mask;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.sysalia.medianative.base.SSZMediaHumanLocation;
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import audio.player.GlFramebuffer;
import audio.player.GlTextureFactory;
import ui.utils.GlUtils;
import drawing.GlWorkspace;
import gl.render.GlTexture;
import chat.texture.TextureDecoder;

public class HumanSegmentProcessor implements TextureDecoder {
    public final boolean pingPongEnabled;
    /**
     * These three matrices are passed to glWorkspace as they are; nothing in this class changes
     * them.
     */
    public final SSZMatrix4 transformMatrix = new SSZMatrix4();
    public final SSZMatrix4 projectionMatrix = new SSZMatrix4();
    public final SSZMatrix4 textureMatrix = new SSZMatrix4();
    public final SSZMediaHumanLocation humanLocation = new SSZMediaHumanLocation();

    public ExecutorService executor;
    public PingPongBuffer pingPong;
    public GlFramebuffer framebuffer;
    public GlTexture outputFrame;
    public Future<Void> pendingTask;
    public GlWorkspace glWorkspace;
    public ByteBuffer maskBuffer;
    public SimpleMaskRenderer maskDrawer;
    /**
     * -1 until uploadMaskTexture first creates the texture; release sets it back.
     */
    public int maskTexture = -1;
    /**
     * Starts at 1 and rises by one per frame; only the value 1 is tested, to pick the first-frame
     * path in decodeFrame.
     */
    public int frameIndex = 1;
    public ByteBuffer maskReadBuffer;

    public boolean initialized;

    public HumanSegmentProcessor(boolean usePingPong) {
        pingPongEnabled = usePingPong;
    }

    @Override
    public GlTexture decodeFrame(final int textureId, final int width, final int height) {
        if (!initialized) {
            init();
        }
        boolean drawHeader = false;

        // In ping-pong mode the previous frame is drawn with its mask while the current frame is segmented in the background.
        if (pingPongEnabled) {
            waitPending();
            drawHeader = uploadMaskTexture();
        }
        // Copies the input into the current ping-pong buffer; with ping-pong off the index never
        // changes, so the same buffer is reused every frame.
        final GlFramebuffer buffer = pingPong.acquire(width, height);
        renderToFramebuffer(buffer, textureId);

        // The first frame has no earlier frame to show, so flipping here makes renderOutput's own
        // flip land back on the buffer just written.
        if (pingPongEnabled && frameIndex == 1) {
            pingPong.flipTexture();
        }
        // Reads the input texture itself, not the framebuffer copy.
        ByteBuffer buffer1 = readPixels(textureId, width, height);

        // buffer1 is the shared maskReadBuffer; the next readPixels overwrites it, but every path
        // through decodeFrame awaits this task before reaching that call.
        pendingTask = executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                segmentFrame(buffer1.array(), width, height);
                return null;
            }
        });

        // Without ping-pong, and on the first ping-pong frame, the current mask is awaited so the
        // image and mask come from the same frame.
        if (!pingPongEnabled || frameIndex == 1) {
            waitPending();
            drawHeader = uploadMaskTexture();
        }
        renderOutput(drawHeader, width, height);
        frameIndex++;

        return outputFrame;
    }

    public void init() {
        // At most one job is ever outstanding, because each task is awaited before the next is
        // submitted.
        executor = Executors.newFixedThreadPool(2);
        pingPong = new PingPongBuffer();
        glWorkspace = new GlWorkspace(false);

        initialized = true;

        SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().reset();
        humanLocation.reset();
        frameIndex = 1;
    }


    /**
     * Runs on the worker thread. If the native side reports a size of zero or less, the mask falls
     * back to one byte per pixel (720x1280 gives 921,600 bytes). The direct buffer is reallocated
     * only when that size changes, and the native call fills maskBuffer and humanLocation.
     */
    public void segmentFrame(final byte[] frameData, final int width, final int height) {
        int maskSize = SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().getMaskSize();
        if (maskSize <= 0) {
            maskSize = width * height;
        }

        if (maskBuffer == null) {
            maskBuffer = ByteBuffer.allocateDirect(maskSize).order(ByteOrder.nativeOrder());
        } else if (maskBuffer.capacity() != maskSize) {
            maskBuffer = ByteBuffer.allocateDirect(maskSize).order(ByteOrder.nativeOrder());
        }

        SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().videoSegment(frameData, width, height, 0, 1,
                maskBuffer, humanLocation);
    }

    /**
     * A heap buffer is used because segmentFrame calls array(). At four bytes per RGBA pixel,
     * 720x1280 needs 3,686,400 bytes; the buffer is reallocated only when that size changes.
     */
    public final ByteBuffer readPixels(int texture, int width, int height) {
        if (maskReadBuffer == null || maskReadBuffer.capacity() != width * height * 4) {
            maskReadBuffer = ByteBuffer.allocate(width * height * 4);
        }
        GlTextureFactory.readPixels(texture, width, height, GLES20.GL_TEXTURE_2D, maskReadBuffer);
        return maskReadBuffer;
    }

    /**
     * Runs on the GL thread after the worker has finished. The mask is uploaded as one byte per
     * texel in GL_ALPHA, sized by humanLocation's mask dimensions rather than the frame's. When
     * the location is invalid, the texture keeps its old contents and false is returned, which
     * makes the output transparent.
     */
    public final boolean uploadMaskTexture() {
        boolean draw = humanLocation.isValid();
        if (draw) {
            if (maskTexture == -1) {
                maskTexture = GlUtils.createTexture();
            }
            int maskWidth = humanLocation.getMaskWidth();
            int maskHeight = humanLocation.getMaskHeight();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                    GLES20.GL_ALPHA, maskWidth, maskHeight,
                    0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                    maskBuffer);
        }
        return draw;
    }



    public final void renderToFramebuffer(GlFramebuffer buffer, int texture) {
        buffer.bind();
        glWorkspace.draw(transformMatrix, projectionMatrix, textureMatrix, texture);
        buffer.unbind();
    }

    /**
     * The output framebuffer and its GlTexture wrapper are created once and resized every frame.
     */
    public final void renderOutput(boolean drawHeader, int width, int height) {
        if (framebuffer == null) {
            framebuffer = new GlFramebuffer(GLES20.GL_RGBA);
        }
        framebuffer.setSize(width, height);
        if (outputFrame == null) {
            outputFrame = new GlTexture(framebuffer.getTextureId(), 1);
        }
        framebuffer.bind();

        if (maskDrawer == null) {
            maskDrawer = new SimpleMaskRenderer();
        }
        // With ping-pong on, this flips to the other buffer, which holds the previous frame from
        // the third frame on; otherwise it reuses the buffer just written.
        int imageTexture = pingPongEnabled ? pingPong.flipTexture() : pingPong.acquire(width, height).getTextureId();
        maskDrawer.draw(imageTexture, maskTexture, drawHeader);
        framebuffer.unbind();

        outputFrame.setDimensions(width, height, 0);
    }

    /**
     * Blocks until the worker finishes; any exception it threw is printed and dropped, and
     * pendingTask is cleared either way.
     */
    public void waitPending() {
        if (pendingTask != null) {
            try {
                pendingTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingTask = null;
        }
    }


    @Override
    public void release() {
        if (initialized) {
            if (executor != null && !executor.isShutdown()) {
                // The worker is stopped before anything it uses is freed; the GL deletions below
                // need the GL thread's current context.
                executor.shutdownNow();
            }
            if (pendingTask != null && !pendingTask.isCancelled()) {
                pendingTask.cancel(true);
                pendingTask = null;
            }

            if (glWorkspace != null) {
                glWorkspace.release();
                glWorkspace = null;
            }
            if (pingPong != null) {
                pingPong.releaseAll();
                pingPong = null;
            }
            if (framebuffer != null) {
                framebuffer.release();
                framebuffer = null;
            }
            if (outputFrame != null) {
                outputFrame.deleteTexture();
                outputFrame = null;
            }

            // The test is > 0 rather than != -1, so texture id 0 is never passed to
            // glDeleteTextures.
            if (maskTexture > 0) {
                GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
                maskTexture = -1;
            }
            if (maskDrawer != null) {
                maskDrawer.release();
                maskDrawer = null;
            }
            SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().reset();
            humanLocation.reset();
            if (maskBuffer != null) {
                maskBuffer.clear();
                maskBuffer = null;
            }
            if (maskReadBuffer != null) {
                maskReadBuffer.clear();
                maskReadBuffer = null;
            }

            // With the flag cleared, the next decodeFrame runs init again and builds a new
            // executor and ping-pong pair.
            initialized = false;
        }
    }

    /**
     * Waits for pending segmentation and restarts frameIndex at 1, so the next frame takes the
     * first-frame path.
     */
    @Override
    public void seek(long position) {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            waitPending();
        }
        frameIndex = 1;
        // Resets the native segmenter and humanLocation the same way init does, so the frame after
        // a seek starts like the very first one.
        SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().reset();
        humanLocation.reset();
    }
}
