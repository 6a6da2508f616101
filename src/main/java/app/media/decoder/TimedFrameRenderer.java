/*
 * Adapts a frame-indexed FrameDecoder from this package to the effect pipeline's timed decoder.
 * Pipeline time is mapped to a frame index that loops over the decoder's duration. decode loads a
 * new frame only when the index changes, then queues a Component that uploads it to a GL texture
 * during the renderer's draw. The texture is created on first draw. init must run first, because
 * it opens the path and caches the frame count, and decoding is skipped while that count is 0.
 */
package app.media.decoder;

import android.opengl.GLES20;

import java.util.concurrent.TimeUnit;

import ui.utils.GlUtils;
import effect.Component;
import effect.FrameSkipper;
import effect.Prioritized;
import app.range.MediaRange;
import app.timeline.TimelineRenderer;
import gl.render.GlRenderer;
import gl.render.GlTexture;

public class TimedFrameRenderer implements effect.FrameDecoder {

    public GlTexture texture;

    public FrameDecoder decoder;
    public final GlRenderer pipeline;
    public final MediaRange clock;
    public final String path;
    public final int targetSize;
    /**
     * -1 means no frame is loaded yet; getFrameIndex never returns -1 for times at or after the
     * start, so hasFrame stays false until the first decode.
     */
    public int lastFrame = -1;
    public int frameCount;

    public TimedFrameRenderer(GlRenderer owner, MediaRange clock, FrameDecoder decoder, String path, int targetSize) {
        this.pipeline = owner;
        this.clock = clock;
        this.decoder = decoder;
        this.path = path;
        this.targetSize = targetSize;
    }

    @Override
    public void seek(long time) {
        if (decoder != null) {
            decoder.seekToFrame(getFrameIndex(time));
        }
    }

    @Override
    public void skipTo(long time) {
        FrameSkipper.skipTo(this, time);
    }

    @Override
    public boolean hasFrame(long time) {
        return lastFrame == getFrameIndex(time);
    }

    @Override
    public void releaseOutput() {
    }

    @Override
    public void decode(long time) {
        if (decoder != null && frameCount > 0) {
            final int currentFrame = getFrameIndex(time);
            if (lastFrame != currentFrame) {
                decoder.seekToFrame(currentFrame);
                lastFrame = currentFrame;
                // The upload is queued as a renderable, so it runs inside the renderer's draw
                // rather than inside decode.
                pipeline.addRenderable(new Component() {
                    @Override
                    public void draw(GlRenderer renderer, TimelineRenderer timeline) {
                        // The first draw creates the texture, records its size and registers it
                        // with the timeline as the input texture scaled by targetSize. Later draws
                        // only bind the texture that already exists.
                        if (texture == null) {
                            int sourceTexId = GlUtils.createTexture();
                            texture = new GlTexture(sourceTexId, 1);
                            texture.setDimensions(decoder.getWidth(), decoder.getHeight(), 0);
                            timeline.updateInputTexture(sourceTexId, decoder.getWidth(), decoder.getHeight(), targetSize, false);
                        } else {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
                        }
                        // The frame is uploaded to whichever 2D texture is bound; the second
                        // argument is always 0.
                        decoder.uploadToTexture(GLES20.GL_TEXTURE_2D, 0);
                    }

                    @Override
                    public int getPriority() {
                        return Prioritized.defaultPriority(this);
                    }
                });
            }
        }
        // releaseBusy runs on every decode, even when no frame changed or no decoder is set.
        pipeline.releaseBusy();
    }

    @Override
    public boolean init() {
        boolean success = false;
        if (decoder != null) {
            success = decoder.open(path);
            frameCount = decoder.getFrameCount();
        }
        return success;
    }

    public final int getFrameIndex(long time) {
        int frameIndex = 0;
        if (decoder != null && frameCount > 0) {
            // The decoder reports its duration in milliseconds, and it is converted to
            // microseconds to match the pipeline time.
            final long duration = TimeUnit.MILLISECONDS.toMicros(decoder.getDuration());
            if (duration > 0) {
                long currentTime = time - clock.getStartTime();
                // For example, a 2000 ms duration (2,000,000 µs), 50 frames, a start of 1,000,000
                // and a time of 3,500,000 give 2,500,000 % 2,000,000 = 500,000. That is 0.25 of
                // the loop, times 50 frames, truncated to frame 12. Times before the start give a
                // negative remainder and therefore a negative index.
                frameIndex = (int) (((float) (currentTime % duration)) / duration * frameCount);
            }
        }

        return frameIndex;
    }

    @Override
    public void release() {
        if (texture != null) {
            texture.deleteTexture();
            texture = null;
        }
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        // After release the decoder is null, so a later init returns false and decode does
        // nothing.
        lastFrame = -1;
    }
}
