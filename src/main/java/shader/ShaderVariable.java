package shader;

import android.graphics.SurfaceTexture;

import app.range.RangeBase;

/**
 * One variable of a filter's shader program (uniform or attribute). bind looks its handle up in the
 * linked program and returns a texture id when it creates one (0 otherwise); apply sets it before a draw
 * and disable undoes that after it.
 */
public abstract class ShaderVariable<T> {

    public final String name;
    public int handle = -1;
    public T value;
    public RangeBase<T> range;

    public ShaderVariable(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** The value over time (an animated value). */
    public void setRange(RangeBase<T> range) {
        this.range = range;
    }

    public abstract int bind(int programId, int frameWidth, int frameHeight, int width, int height,
                             int sampleSize, boolean asyncMode);

    public abstract void apply(SurfaceTexture surfaceTexture, long timeUs);

    public void disable() {
    }

    /** The texture the filter created in bind, handed to each of its variables. */
    public void setTextureId(int textureId) {
    }

    public void release() {
    }
}
