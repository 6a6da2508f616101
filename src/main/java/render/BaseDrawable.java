package render;

import android.graphics.SurfaceTexture;

/**
 * Something drawn into a GL frame: the frame's size, the size it is drawn at, the decode sample size and
 * whether it is flipped. Subclasses set it up lazily (ensureInit) and draw per frame.
 */
public abstract class BaseDrawable {

    public int frameWidth;
    public int frameHeight;
    public int width;
    public int height;
    public int sampleSize = 1;
    public boolean flipVertical;
    public boolean initialized;

    /** Draws the frame at the time (us); the SurfaceTexture is the video frame's source, when there is one. */
    public abstract void draw(SurfaceTexture surfaceTexture, long timeUs);

    public void ensureInit() {
    }

    public void initData() {
    }

    /** The GL handle (texture id) the drawable draws from, 0 when it has none. */
    public int getHandle() {
        return 0;
    }

    /** Frees the GL state; it is made again by the next ensureInit / draw. */
    public void release() {
        initialized = false;
    }

    /** Frees everything for good. */
    public void destroy() {
        release();
    }
}
