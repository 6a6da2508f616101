package app.timeline;

import android.graphics.Bitmap;

/**
 * One input of a timeline frame: the texture (or, for a primary input, the bitmap) with its size.
 * mode counts the frames handed in, so a processor can tell a new frame from one it has seen.
 */
public class GraphicInfo {
    private int textureId;
    private int width;
    private int height;
    private int mode;
    private int secondaryIndex;
    private boolean enabled = true;
    private Bitmap bitmap;
    private Object data;

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public boolean hasTexture() {
        return textureId > 0;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Marks the current frame as used and returns the new frame number. */
    public int advanceMode() {
        return ++mode;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A primary input holds its frame as a bitmap; the others are read back from the texture. */
    public boolean isPrimary() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void reset() {
        textureId = 0;
        width = 0;
        height = 0;
        mode = 0;
        secondaryIndex = 0;
        enabled = true;
        bitmap = null;
        data = null;
    }
}
