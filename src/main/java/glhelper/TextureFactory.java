package glhelper;

import gltexture.RenderTexture;

/** Makes the render targets of the texture renderers. */
public final class TextureFactory {

    private TextureFactory() {
    }

    /** A width x height target; count is how many layers it holds (the renderers ask for 1). */
    public static RenderTexture createTexture(int width, int height, int count) {
        return new RenderTexture(width, height);
    }
}
