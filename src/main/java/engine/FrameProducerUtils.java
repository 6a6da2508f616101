package engine;

import app.media.pipeline.RendererBehaviour;
import app.media.pipeline.TextureBehaviour;
import app.media.pipeline.VideoBehaviour;
import gl.render.GlRenderer;

/** Binds a producer to the renderer stage it draws into (the stage whose settings its release reads). */
public final class FrameProducerUtils {

    private FrameProducerUtils() {
    }

    public static void bind(VideoBehaviour producer, GlRenderer stage) {
        producer.lastInfo = stage;
    }

    public static void bind(TextureBehaviour producer, GlRenderer stage) {
        producer.lastInfo = stage;
    }

    /** A renderer behaviour keeps no stage: its effect is drawn into the stage handed to onFrame. */
    public static void bind(RendererBehaviour producer, GlRenderer stage) {
    }

    /** The export timeline keeps no stage either: it draws into its own pipeline (its glContext). */
    public static void bind(app.export.TimelineRenderer producer, GlRenderer stage) {
    }
}
