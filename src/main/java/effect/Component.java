package effect;

import app.timeline.TimelineRenderer;
import gl.render.GlRenderer;

/** Something the renderer draws once in its next pass, lower priorities first. */
public interface Component {

    void draw(GlRenderer renderer, TimelineRenderer timeline);

    default int getPriority() {
        return Prioritized.defaultPriority(this);
    }
}
