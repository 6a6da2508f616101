package renderable;

import config.TextureRenderConfig;

/**
 * Something that draws itself into the current GL target for a time on the timeline.
 */
public interface Texture {

    /**
     * Draws the frame for this time (microseconds); a negative result means nothing more to draw.
     */
    int render(long timeUs);

    void release();

    /**
     * Sets the texture up for drawing with config; false when it can't be (the composing and video
     * textures need the media engine, which is not rebuilt, so they answer false).
     */
    default boolean initSurface(TextureRenderConfig config) {
        return false;
    }
}
