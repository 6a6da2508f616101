package ui.size;

import renderinfo.RenderInfo;

/**
 * What a render surface does by default for the calls only an effect-capable surface serves: a plain
 * surface has no timeline to seek, nothing to start, and shows no effect.
 */
public final class RenderUtils {

    private RenderUtils() {
    }

    public static void seekTo(RenderSurface surface, long timestamp) {
    }

    public static void detachView(RenderSurface surface) {
    }

    public static RenderInfo fetchRenderInfo(RenderSurface surface) {
        return null;
    }

    public static void applyEffectInfo(RenderSurface surface, RenderInfo renderInfo) {
    }
}
