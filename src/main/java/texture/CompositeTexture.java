package texture;

import java.util.ArrayList;
import java.util.List;

import effect.ReleasableDrawable;
import renderable.Texture;

/**
 * Stand-in for the media engine's composing texture (its layers drawn into one GL texture for a
 * duration): the engine's GL composition is not rebuilt, so the texture never sets up
 * (initSurface answers false, as Texture's default does) and the render factory hands back null.
 * The layers are released with it.
 */
public class CompositeTexture implements Texture {
    public final List<ReleasableDrawable> layers;
    public final int durationMs;

    private CompositeTexture(Builder builder) {
        this.layers = builder.layers;
        this.durationMs = builder.durationMs;
    }

    @Override
    public int render(long timeUs) {
        return -1;
    }

    @Override
    public void release() {
        for (ReleasableDrawable layer : layers) {
            layer.destroy();
        }
        layers.clear();
    }

    public static class Builder {
        private final List<ReleasableDrawable> layers = new ArrayList<>();
        private int durationMs;

        public Builder setLayers(List<? extends ReleasableDrawable> layers) {
            this.layers.clear();
            this.layers.addAll(layers);
            return this;
        }

        public Builder addLayer(ReleasableDrawable layer) {
            this.layers.add(layer);
            return this;
        }

        public Builder setDuration(int durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public CompositeTexture build() {
            return new CompositeTexture(this);
        }
    }
}
