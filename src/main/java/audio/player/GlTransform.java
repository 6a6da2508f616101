package audio.player;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

import drawing.GlWorkspace;

/**
 * Draws a frame's texture into the bound framebuffer at the read-back size, shifted by (x, y) in
 * texture space and flipped vertically when y is negative, so that glReadPixels (or the graphic
 * buffer) reads the rows in the encoder's order. The pixels stay RGBA: the engine's YUV packing for
 * the soft encoder is not rebuilt (the color format is recorded only).
 */
public class GlTransform {
    private final float offsetX;
    private final float offsetY;
    private final GlWorkspace workspace = new GlWorkspace(false);
    private final SSZMatrix4 projection = new SSZMatrix4();
    private final SSZMatrix4 view = new SSZMatrix4();
    private final SSZMatrix4 textureMatrix = new SSZMatrix4();
    private int width;
    private int height;
    private int colorFormat;
    private int frameIndex;

    public GlTransform(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void draw(int textureId) {
        if (width > 0 && height > 0) {
            GLES20.glViewport(0, 0, width, height);
        }
        textureMatrix.idt();
        if (offsetY < 0) {
            textureMatrix.translate(offsetX, 1f, 0f).scale(1f, -1f, 1f);
        } else {
            textureMatrix.translate(offsetX, offsetY, 0f);
        }
        workspace.draw(projection.idt(), view.idt(), textureMatrix, textureId);
    }

    public void release() {
        workspace.release();
    }
}
