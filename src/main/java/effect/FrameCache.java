package effect;

import gl.render.GlTexture;

/** A texture a provider can draw instead of decoding its source again, once ready. */
public class FrameCache {

    private GlTexture texture;
    private boolean ready;
    private boolean enabled;

    public GlTexture getTexture() {
        return texture;
    }

    public void setTexture(GlTexture texture) {
        this.texture = texture;
        this.ready = texture != null;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
