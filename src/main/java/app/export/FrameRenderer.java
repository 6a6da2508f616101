/*
 * Receives one texture frame: id, size, frame index and flip flag.
 */
package app.export;

public interface FrameRenderer {
    void renderFrame(int textureId, int width, int height, int frameIndex, boolean needHorizontalFlip);
}
