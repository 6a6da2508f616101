package effect;

import app.range.MediaRange;
import app.timeline.TimelineRenderer;
import gl.render.GlRenderer;

/**
 * A cached drawable source (image, video or text texture) that a frame producer draws into the renderer
 * for its time range. release tells whether it freed its resources.
 */
public interface CachedEffect {

    void render(GlRenderer renderer, MediaRange range, long timeUs, int trackIndex, TimelineRenderer timeline);

    boolean release(boolean force);
}
