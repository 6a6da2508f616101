/*
 * Carries one frame's render state: the source VideoFrame and its data, surface and frame sizes,
 * matrices, a texture id and a buffer. setup fills the request from a frame and a surface size.
 * computeTransform either takes the frame's own transform or builds one in a reused matrix.
 * release frees the lock and the worker pool that the constructor creates.
 */
package app.render2;

import com.dalveren.sz.math.SSZMatrix4;

import frame.VideoFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sync.Lock;

public class RenderRequest {
    public final Lock lock;
    public int videoHeight;
    public SSZMatrix4 modelMatrix;
    public SSZMatrix4 viewMatrix;
    public boolean flipped;
    public int rotation;
    public int stride;
    public int format;
    public int frameHeight;
    public byte[] data;
    public VideoFrame source;
    public boolean dirty;
    public ExecutorService executor;
    public SSZMatrix4 transformMatrix;
    public ByteBuffer buffer;
    public SSZMatrix4 matrix;
    public int surfaceWidth;
    public int surfaceHeight;
    public int videoWidth;
    public int frameIndex;
    public int textureId;

    public RenderRequest() {
        super();
        this.modelMatrix = new SSZMatrix4();
        this.viewMatrix = new SSZMatrix4();
        this.matrix = new SSZMatrix4();
        this.lock = new Lock();
        // Each request owns a two-thread pool, so every constructed request needs release to shut
        // those threads down.
        this.executor = Executors.newFixedThreadPool(2);
    }

    // Uses the frame's own matrix if it has one; otherwise resets the given matrix,
    // flipping it vertically for flip mode 1 when the frame carries raw data.
    public static SSZMatrix4 computeTransform(VideoFrame source, SSZMatrix4 out) {
        SSZMatrix4 transformMatrix = source.transformMatrix;
        if(transformMatrix != null) {
            return transformMatrix;
        }

        // With neither a frame matrix nor raw data, out is returned as passed in and still holds
        // its earlier contents.
        if(source.data != null) {
            out.idt();
            if(source.flipMode == 1) {
                out.scale(1f, -1f, 1f);
                out.adjustOrigin();
            }
        }

        return out;
    }

    public void release() {
        this.lock.release();
        // The executor is nulled after shutdown, so a second release skips it.
        if(this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    public void setup(VideoFrame source, int width, int height, boolean flipped) {
        this.source = source;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.videoWidth = source.format;
        this.videoHeight = source.bufferIndex;
        this.frameHeight = source.getHeight();
        this.stride = source.getWidth();
        this.rotation = source.getHeight();
        this.format = source.rotation;
        this.frameIndex = source.rotation;
        // computeTransform may write into this.matrix, so the returned transform can be that same
        // object, which the next setup on this request overwrites.
        this.transformMatrix = RenderRequest.computeTransform(source, this.matrix);
        // Clears any buffer and dirty flag left from the previous frame.
        this.buffer = null;
        this.flipped = flipped;
        this.data = source.data;
        this.dirty = false;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }
}
