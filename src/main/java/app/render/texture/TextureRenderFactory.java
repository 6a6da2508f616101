/*
 * Render surface factory that creates a TextureRenderView for a context, while canHandle returns
 * false for every surface.
 */
package app.render.texture;

import android.content.Context;

import ui.size.RenderSurface;
import ui.size.RenderSurfaceFactory;

public class TextureRenderFactory implements RenderSurfaceFactory {

    @Override
    public boolean canHandle(RenderSurface surface) {
        return false;
    }

    @Override
    public RenderSurface createSurface(Context context) {
        return new TextureRenderView(context);
    }
}
