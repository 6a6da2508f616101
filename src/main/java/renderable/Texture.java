package renderable;

/**
 * Something that draws itself into the current GL target for a time on the timeline.
 */
public interface Texture {

    /**
     * Draws the frame for this time (microseconds); a negative result means nothing more to draw.
     */
    int render(long timeUs);

    void release();
}
